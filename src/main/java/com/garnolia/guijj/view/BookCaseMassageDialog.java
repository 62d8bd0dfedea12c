/*
 * A dialog fragment that shows one image loaded from a URL and closes when the image is tapped.
 * The URL travels in the fragment arguments. onCreateDialog builds the ImageView, starts the Glide
 * load, and wraps the view in a centered dialog from DialogCreator.
 */
package com.garnolia.guijj.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnolia.guijj.utils.ImageByGlide;
import com.garnolia.jframework.widget.dialog.DialogCreator;

/**
 * 书架消息弹窗：显示服务器给的一张图片，点击图片关闭
 */
public class BookCaseMassageDialog extends DialogFragment {

    /**
     * Keeping the URL in the arguments bundle means it is still there when the system re-creates
     * the fragment.
     */
    public static BookCaseMassageDialog newInstance(String picUrl) {
        BookCaseMassageDialog dialog = new BookCaseMassageDialog();
        Bundle args = new Bundle();
        args.putString("pic_url", picUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // 包内容大小：Glide 按屏幕大小加载，图片到了弹窗才有大小
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageByGlide.setImage(getActivity(), getArguments().getString("pic_url"), imageView);
        Dialog dialog = DialogCreator.createNormalDialog(getActivity(), imageView, DialogCreator.Position.CENTER);
        // A transparent window background leaves only the image visible, with no dialog panel
        // behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
