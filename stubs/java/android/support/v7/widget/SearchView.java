/*
 * Always shows the query field, with no search icon or close button, unlike the library's
 * SearchView, which starts iconified as a single icon.
 */
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the support library's SearchView: a single-line query field (a
 * SearchAutoComplete with the id named search_src_text in the app's resources). Every change of
 * the text calls onQueryTextChange; the keyboard's search (or enter) key calls
 * onQueryTextSubmit with a query that is not blank.
 */
public class SearchView extends LinearLayout {

    private final SearchAutoComplete queryText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryText = new SearchAutoComplete(context);
        queryText.setId(getResources().getIdentifier("search_src_text", "id", context.getPackageName()));
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 回车键按下、抬起各来一次，只在按下时提交
                String query = v.getText().toString();
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && listener != null && query.trim().length() > 0) {
                    // The listener's return value is ignored, whereas the library runs its default
                    // search action when it gets false.
                    listener.onQueryTextSubmit(query);
                }
                return true;
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** 展开（false）时输入框取得焦点；收起（true）时清空输入 */
    public void setIconified(boolean iconify) {
        if (iconify) {
            queryText.setText("");
            queryText.clearFocus();
        } else {
            queryText.requestFocus();
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public static class SearchAutoComplete extends AutoCompleteTextView {

        public SearchAutoComplete(Context context) {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
