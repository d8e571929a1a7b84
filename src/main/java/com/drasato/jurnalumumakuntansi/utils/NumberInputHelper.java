/*
 * Formats numeric text with comma thousands separators. formatNumber does this as a plain string
 * transform. attachThousandsWatcher applies it live to an EditText through a TextWatcher that
 * rewrites the field after each edit, strips existing commas before reformatting, and moves the
 * cursor to the end.
 */
package com.drasato.jurnalumumakuntansi.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberInputHelper {
    private EditText editText;

    public NumberInputHelper(Context context, EditText editText) {
        this.editText = editText;
    }

    // Method to format the number with thousands separator
    public static String formatNumber(String value) {
        int i, j;
        String fractionPart = "";
        // Splits at dots: "1234.5" gives value "1234" and fraction "5". A single token, such as
        // "1234" or "12.", leaves value as it was.
        StringTokenizer tokens = new StringTokenizer(value, ".");

        if (tokens.countTokens() > 1) {
            value = tokens.nextToken();
            fractionPart = tokens.nextToken();
        }

        String formattedResult = "";
        i = value.length() - 1;
        // Reached for input like "12.", which the tokenizer returns as one token: the dot becomes
        // the result's tail and the loop skips it. An empty value throws here, and
        // afterTextChanged catches that.
        if (value.charAt(value.length() - 1) == '.') {
            formattedResult = ".";
            i--;
        }

        // Walks from right to left, putting a comma before every fourth digit: "1234567" becomes
        // "1,234,567".
        for (j = 0; i >= 0; i--) {
            if (j == 3) {
                formattedResult = "," + formattedResult;
                j = 0;
            }
            formattedResult = value.charAt(i) + formattedResult;
            j++;
        }

        if (fractionPart.length() > 0) {
            formattedResult = formattedResult + "." + fractionPart;
        }

        return formattedResult;
    }


    public void attachThousandsWatcher() {
        TextWatcher tw = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Detached while editing so the setText calls below don't re-enter this
                    // watcher. It is re-attached at the end and in the catch.
                    editText.removeTextChangedListener(this);

                    String text = editText.getText().toString();
                    if (text == null || text.equals("")) {
                        // Do nothing, TextWatcher will be re-added at the end
                    } else {
                        // A leading dot becomes "0.". A leading zero not followed by a dot clears
                        // the field, so "05" becomes empty.
                        if (text.startsWith(".")) {
                            editText.setText("0.");
                        }
                        if (text.startsWith("0")) {
                            if (!text.startsWith("0.")) {
                                editText.setText("");
                            }
                        }

                        // Re-read because the changes above may have altered the field. Commas are
                        // then stripped so formatNumber sees only digits and a dot.
                        String originalString = editText.getText().toString();

                        if (originalString.contains(",")) {
                            originalString = originalString.replaceAll(",", "");
                        }

                        if (!text.equals("")) {
                            editText.setText(NumberInputHelper.formatNumber(originalString));
                        }
                        editText.setSelection(editText.getText().toString().length());
                    }

                    editText.addTextChangedListener(this);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    editText.addTextChangedListener(this);
                }
            }
        };

        editText.addTextChangedListener(tw);
    }

}
