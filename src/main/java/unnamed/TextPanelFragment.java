/*
 * Builds the text panel: a row of colour swatches taken from a resource array, plus an edit
 * button. Each acts on the PhotoView's selected item only when that item is a TextItem.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnorix.collage.R;
import com.jalnorix.collage.activities.CollageActivity;

/**
 * The text panel: colours for the selected text and an action that edits it.
 */
public class TextPanelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deco_text_panel, container, false);
        LinearLayout colors = view.findViewById(R.id.deco_text_colors);
        for (final int color : getResources().getIntArray(R.array.deco_text_colors)) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            // A width of 0 with weight 1 gives every swatch an equal share of the row. The margins
            // are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 8, 4, 8);
            colors.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextItem item = getSelectedText();
                    if (item != null) {
                        // setColor marks the text for redraw, and invalidating the PhotoView gets
                        // it drawn in the new colour.
                        item.setColor(color);
                        ((CollageActivity) getActivity()).photoView.invalidate();
                    }
                }
            });
        }
        view.findViewById(R.id.deco_text_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextItem item = getSelectedText();
                // When no text is selected, both the swatches and the edit button do nothing.
                if (item != null) {
                    ((CollageActivity) getActivity()).showTextEditor(item);
                }
            }
        });
        return view;
    }

    private TextItem getSelectedText() {
        CollageItem item = ((CollageActivity) getActivity()).photoView.getSelectedItem();
        // Returns null when nothing is selected or the selection is not a text, and the click
        // handlers treat that as nothing to do.
        return item instanceof TextItem ? (TextItem) item : null;
    }
}
