package com.jalnorix.image.photolib;

public class PhotoLibV1 {

    /**
     * Set by the static initializer. It is true when "photo-v1" could not be loaded, and then
     * calling either native method throws UnsatisfiedLinkError.
     */
    public static boolean nativeUnavailable = false;

    static {

        try {

            System.loadLibrary("photo-v1");
            nativeUnavailable = false;

        } catch (UnsatisfiedLinkError e) {

            nativeUnavailable = true;

        }

    }

    /**
     * Applies the first native filter to the given data, writing the result into the output array.
     *
     * @param pixels input data
     * @param width of the pixel array
     * @param height of the pixel array
     * @param output result pixels
     */
    public static native void filterBitmap1(byte[] pixels, int width, int height, int[] output);

    /**
     * Applies the second native filter to the given data, writing the result into the output array.
     *
     * @param pixels input data
     * @param width of the pixel array
     * @param height of the pixel array
     * @param output result pixels
     */
    public static native void filterBitmap2(byte[] pixels, int width, int height, int[] output);

}
