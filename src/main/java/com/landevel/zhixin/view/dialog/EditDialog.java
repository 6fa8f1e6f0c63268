/*
 * Lets the user move article categories between a shown grid and a hidden grid in a top-aligned
 * dialog. Callers fill both grids by category name through setShowAndHideNewColumns or its Edit
 * variant, which also index each ArticleBean by name. getShowColumn later maps the shown grid's
 * names back to beans. A mode string starts as "edit", and the edit button switches it to
 * "submit". Taps on grid items move items between the grids or are reported, and the buttons
 * report through OnClikListener with an integer code.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.view.DragSortGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditDialog extends Dialog {
    private DragSortGridLayout showDsgl;
    private DragSortGridLayout hideDsgl;
    private HashMap<String, ArticleBean> articleBeanHashMap;
    /**
     * Mode is "edit" until the edit button is tapped, then "submit"; no code here sets it back.
     */
    private String flag = "";

    private EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private EditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EditDialog(Context context) {
        super(context, R.style.EditDialog);
        View dialogView = View.inflate(context, R.layout.dialog_edit, null);

        setContentView(dialogView);

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;

        setCanceledOnTouchOutside(true);
        showDsgl = (DragSortGridLayout) dialogView.findViewById(R.id.edit_dialog_show_dsgl);
        hideDsgl = (DragSortGridLayout) dialogView.findViewById(R.id.edit_dialog_hide_dsgl);
        // Dragging starts off in both grids; entering submit mode turns it on only for the shown
        // grid.
        showDsgl.setAllowDrag(false);
        hideDsgl.setAllowDrag(false);

        final View edit = dialogView.findViewById(R.id.tv_edit);
        final View submit = dialogView.findViewById(R.id.tv_submit);

        flag = "edit";
        dialogView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the edit button for the submit button, so this handler can run at most
                // once per dialog.
                edit.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                flag = "submit";
                showDsgl.setAllowDrag(true);
                hideDsgl.setAllowDrag(false);
                // Codes passed to onClik: 0 for cancel, 1 for submit, 2 when edit mode is entered,
                // 3 when a shown item is tapped in edit mode, with its name as data; the buttons
                // pass an empty string.
                if (onClikListener != null)
                    onClikListener.onClik(2, "");
            }
        });
        // Submit only reports code 1; it does not dismiss the dialog or change the mode.
        dialogView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClikListener != null)
                    onClikListener.onClik(1, "");
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClikListener != null)
                    onClikListener.onClik(0, "");
            }
        });
        showDsgl.setOnItemClickListener(new DragSortGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String text) {
                // A shown item is handled only while at least two are shown, so the shown grid
                // never drops to zero items; with one left, either mode only shows a toast.
                if (showDsgl.getItems().size() > 1) {
                    if (TextUtils.equals("edit", flag)) {
                        if (onClikListener != null)
                            onClikListener.onClik(3, text);
                    } else if (TextUtils.equals("submit", flag)) {
                        showDsgl.removeView(view);
                        hideDsgl.addItem(text);
                    }
                } else {
                    Toast.makeText(getContext(), "请至少留1个栏目", Toast.LENGTH_SHORT).show();
                }
            }
        });
        hideDsgl.setOnItemClickListener(new DragSortGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String text) {
                // A tapped hidden item always moves to the shown grid; the mode only decides
                // between addItem in edit mode and addItemEdit in submit mode.
                if (TextUtils.equals("edit", flag)) {
                    hideDsgl.removeView(view);
                    showDsgl.addItem(text);
                } else if (TextUtils.equals("submit", flag)) {
                    hideDsgl.removeView(view);
                    showDsgl.addItemEdit(text);
                }
            }
        });
    }

    /**
     * Rebuilds the name-to-bean map from both lists. If two beans share a name, only the one put
     * last is kept, so a hidden bean replaces a shown one with the same name. This must run before
     * getShowColumn, which reads the map.
     */
    public void setShowAndHideNewColumns(List<ArticleBean> showColumn, List<ArticleBean> hideColumn) {
        articleBeanHashMap = new HashMap<>();
        List<String> showItems = new ArrayList<>();
        for (ArticleBean articleBean : showColumn) {
            showItems.add(articleBean.getArticleCategoryName());
            articleBeanHashMap.put(articleBean.getArticleCategoryName(), articleBean);
        }
        showDsgl.setItems(showItems);

        List<String> hideItems = new ArrayList<>();
        for (ArticleBean articleBean : hideColumn) {
            hideItems.add(articleBean.getArticleCategoryName());
            articleBeanHashMap.put(articleBean.getArticleCategoryName(), articleBean);
        }
        hideDsgl.setItems(hideItems);
    }

    /**
     * Same as setShowAndHideNewColumns, except that the shown grid is filled with setItemsEdit.
     */
    public void setShowAndHideNewColumnsEdit(List<ArticleBean> showColumn, List<ArticleBean> hideColumn) {
        articleBeanHashMap = new HashMap<>();
        List<String> showItems = new ArrayList<>();
        for (ArticleBean articleBean : showColumn) {
            showItems.add(articleBean.getArticleCategoryName());
            articleBeanHashMap.put(articleBean.getArticleCategoryName(), articleBean);
        }
        showDsgl.setItemsEdit(showItems);

        List<String> hideItems = new ArrayList<>();
        for (ArticleBean articleBean : hideColumn) {
            hideItems.add(articleBean.getArticleCategoryName());
            articleBeanHashMap.put(articleBean.getArticleCategoryName(), articleBean);
        }
        hideDsgl.setItems(hideItems);
    }

    /**
     * Maps the shown grid's current names back to beans in the grid's order; for example, a shown
     * grid [B, A] gives [bean B, bean A], whatever order was passed in.
     */
    public List<ArticleBean> getShowColumn() {
        List<ArticleBean> result = new ArrayList<>();
        List<String> items = showDsgl.getItems();
        for (String string : items) {
            result.add(articleBeanHashMap.get(string));
        }
        return result;
    }

    public void setOnClikListener(OnClikListener onClikListener) {
        this.onClikListener = onClikListener;
    }

    private OnClikListener onClikListener;

    public interface OnClikListener {
        void onClik(int type, String data);
    }
}
