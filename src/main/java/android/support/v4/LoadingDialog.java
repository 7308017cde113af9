/*
 * A dialog for loading waits. createLoadingDialog resolves its style and layout by name through
 * ResourceUtils at runtime, while the constructors set no layout.
 */
package android.support.v4;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载等待dialog
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	// 根据style创建dialog样式
	public static LoadingDialog createLoadingDialog(Context context) {
		LoadingDialog loadingDialog = new LoadingDialog(context, ResourceUtils.getStyleId(context, "ly_progress_dialog"));
		loadingDialog.setContentView(ResourceUtils.getLayoutId(context, "ly_proress_dialog_layout"));
		return loadingDialog;
	}
}
