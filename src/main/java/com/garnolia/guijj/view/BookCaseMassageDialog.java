package com.garnolia.guijj.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 书架消息弹窗：显示服务器给的一张图片，点击图片关闭
 */
public class BookCaseMassageDialog extends DialogFragment {

    public static BookCaseMassageDialog newInstance(String picUrl) {
        BookCaseMassageDialog dialog = new BookCaseMassageDialog();
        Bundle args = new Bundle();
        args.putString("pic_url", picUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Glide.with(getActivity()).load(getArguments().getString("pic_url")).into(imageView);
        dialog.setContentView(imageView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
