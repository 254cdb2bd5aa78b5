package com.dorderix.supads.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.imagecollage.photoeditor.R;

public class CountDownTimerUtils extends CountDownTimer {

    public final TextView textView;

    /**
     * This flag is true while counting down and false once finished. It is static, so all timers
     * share it.
     */
    public static boolean counting = false;
    public final Context context;
    public final String originalText;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
        this.originalText = textView.getText().toString();
    }

    @Override
    public void onFinish() {
        counting = false;
        // The view is unclickable on every tick and becomes clickable again here.
        textView.setClickable(true);
        textView.setText(originalText);
        textView.setTextColor(Color.BLACK);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        counting = true;
        textView.setClickable(false);//设置不可点击
        // The seconds are rounded down, so the display shows 4 while 4999 ms remain.
        textView.setText(String.format(context.getString(R.string.supads_string_string_long), originalText, millisUntilFinished / 1000));  //设置倒计时时间
        //设置按钮为灰色，这时是不能点击的
        textView.setTextColor(0xFFAAAAAA);
    }
}
