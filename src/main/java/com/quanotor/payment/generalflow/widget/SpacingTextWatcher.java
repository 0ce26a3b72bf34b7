package com.quanotor.payment.generalflow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/**
 * Groups the digits of an input: the separator stands at each of the given positions of the
 * shown text (e.g. 3 and 8 make "138 1234 5678").
 */
public class SpacingTextWatcher implements TextWatcher {
    private final EditText edit;
    private final List<Integer> positions;
    private final char separator;
    /**
     * s.replace triggers afterTextChanged again. This flag makes that nested call return at once.
     */
    private boolean formatting = false;

    public SpacingTextWatcher(EditText edit, List<Integer> positions, char separator) {
        this.edit = edit;
        this.positions = positions;
        this.separator = separator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || positions == null) {
            return;
        }
        String formatted = format(s.toString());
        // The text is replaced only when it changes, so a text that is already formatted ends the
        // cycle.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            // The cursor goes to the end after every reformat, even when the edit was in the
            // middle.
            edit.setSelection(s.length());
        }
    }

    /**
     * Strips every separator, then puts one back wherever the output length is a listed position.
     * With positions 3 and 8, "13812345678" becomes "138 1234 5678".
     */
    String format(String text) {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != separator) {
                raw.append(text.charAt(i));
            }
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            // A while, so adjacent positions such as 3 and 4 give two separators. Separators go
            // only before a character, so a trailing one is never kept.
            while (positions.contains(out.length())) {
                out.append(separator);
            }
            out.append(raw.charAt(i));
        }
        return out.toString();
    }
}
