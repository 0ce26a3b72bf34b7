/*
 * Inserts separator characters at fixed indices of an EditText's text as the user types or
 * deletes, and keeps the cursor next to the character just edited. beforeTextChanged and
 * onTextChanged record the old and new lengths and copy the new text into a buffer.
 * afterTextChanged strips the separators, re-inserts them and writes the result back. The
 * formatting flag is set on one pass and cleared by the nested pass that setText triggers, which
 * keeps the rewrite from recursing.
 */
package com.talrinor.payment.quanotor.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

public class SpacingTextWatcher implements TextWatcher{
    
    private int beforeLength = 0;
    private int afterLength = 0;
    
    private boolean formatting = false;
    private StringBuffer buffer = new StringBuffer();
    
    private EditText editText = null;
    private ArrayList<Integer> separatorPositions;
    private char separator = ' '; // use ' ' as separator by default
    
    /**
     * Indices just after each separator; a cursor that lands on one is moved past or before the
     * separator.
     */
    private ArrayList<Integer> shiftedPositions = new ArrayList<Integer>();
    private int offset = 0;
    
    public SpacingTextWatcher(EditText editText, ArrayList<Integer> separatorPositions, char separator) {
        this.editText = editText;
        this.separatorPositions = separatorPositions;
        this.separator = separator;
        
        for(int i=0; i<this.separatorPositions.size(); i++) {
            shiftedPositions.add(this.separatorPositions.get(i) + 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(formatting) {

            // Gets cursor position
            int position = editText.getSelectionEnd();

            // Removes all separators from buffer
            for(int i=0; i<buffer.length(); i++) {
                if(buffer.charAt(i) == separator) {
                    buffer.deleteCharAt(i);
                    i--;
                }
            }

            // Positions refer to the formatted text: with positions 4 and 9, 1234567890 becomes
            // 1234 5678 90.
            for(int i=0; i<buffer.length(); i++) {
                if(separatorPositions.contains(i)) {
                    buffer.insert(i, separator);
                }
            }

            // Computed before setText, which re-enters this watcher and overwrites the lengths and
            // the offset.
            int cursor = position + offset;

            // if new number of cursor position is within the range of
            // separator list
            if (shiftedPositions.contains(cursor)) {
                if (afterLength > beforeLength) {
                    // number has been entered
                    cursor++;
                } else if (afterLength < beforeLength) {
                    // number has been removed
                    cursor--;
                }
            }
            
            String newText = buffer.toString();
            editText.setText(newText);
            
            String afterText = editText.getText().toString();
            if(cursor > afterText.length()) {
                cursor = afterText.length();
            } else if(cursor < 0) {
                cursor = 0;
            }
            
            editText.setSelection(cursor);
            
            formatting = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();
        
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        afterLength = s.length();
        buffer.append(s.toString());
        
        // No formatting happens while the text is no longer than the first separator index, for
        // example up to 4 characters with positions 4 and 9.
        formatting = (separatorPositions == null || separatorPositions.size() <= 0 || afterLength > separatorPositions.get(0)) && !formatting;
        
        if(count > 1) {
            offset = countSeparators(start, count);
        } else {
            offset = 0;
        }
    }
    
    /**
     * Counts the separator indices inside a pasted span, widening the span by one for each hit;
     * pasting 12345678 at index 0 with positions 4 and 9 gives 1.
     */
    private int countSeparators(int start, int length) {
        int count = 0;
        
        for(int i=start; i<start + length; i++) {
            if(separatorPositions.contains(i)) {
                count++;
                length++;
            }
        }
        
        return count;
    }
}
