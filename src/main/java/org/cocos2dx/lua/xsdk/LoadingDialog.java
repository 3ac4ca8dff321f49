/*
 * Modal progress dialog with an animated image and a line of text, shown as soon as it is
 * constructed.
 */
package org.cocos2dx.lua.xsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatro.qk.R;

/**
 * 退出时 加载中
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private ImageView img;
    private TextView txt;

    /**
     * Inflates the layout, attaches the loading animation and the default text, and calls show()
     * itself, so callers only construct it and later dismiss it.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        //获得渲染器
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //将布局文件设置给布局填充器并生产View对象
        View view = inflater.inflate(R.layout.logout_progress_dialog,null);

        img = view.findViewById(R.id.progress_dialog_img);
        txt = view.findViewById(R.id.progress_dialog_txt);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.logout_dialog_progressbar);
        //播放动画
        img.setAnimation(loadAnimation);
        txt.setText(R.string.progressbar_dialog_txt);

        setContentView(view);
        show();

    }

    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public void dismissDialog(){
        if(isShowing()) {
            dismiss();
        }
    }

    public void setMsg(String msg){

        txt.setText(msg);

    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setMsg(int msg){
        txt.setText(msg);
    }

}
