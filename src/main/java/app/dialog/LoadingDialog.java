/*
 * Shows a loading popup that is centered, spans the screen width minus side padding, ignores
 * outside touches and plays a Lottie animation from the moment it is created. The animation view
 * is looked up only in onCreate, so dismiss relies on onCreate having run first.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.evnovo.bilibilianime.R;

import app.base.BaseDialog;
import app.util.DensityUtil;

public class LoadingDialog extends BaseDialog {
    public LottieAnimationView loadingAnim;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checking_url_layout);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的值
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogWindow.setAttributes(p);

        // Side padding on the decor view insets the full-width content from the screen edges, and
        // the transparent background set above lets whatever lies beneath show through that inset.
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(getContext(), 20), 0, DensityUtil.dp2px(getContext(), 20), 0);

        loadingAnim = findViewById(R.id.gifview);
        loadingAnim.playAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingAnim.clearAnimation();
    }
}
