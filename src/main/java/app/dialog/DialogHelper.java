/*
 * Hides the split between the platform AlertDialog and the AndroidX appcompat AlertDialog behind
 * one fluent Builder interface and one abstract show method. The static create picks an
 * implementation by SDK level. Each builder forwards every setter to the native builder it wraps
 * and returns itself for chaining. build wraps the native builder's dialog in a CompatDialog or
 * FrameworkDialog. The interface's create calls build and then show, so a caller holding only the
 * Builder type always gets a dialog that is already showing.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

public abstract class DialogHelper {

  /**
   * 根据android版本创建合适的Builder
   */
  public static Builder create(Context context) {
    // Devices on API 21 (Lollipop) or newer get the platform builder and older ones get the
    // appcompat builder, so callers never check the version themselves.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return new FrameworkBuilder(context);
    } else {
      return new CompatBuilder(context);
    }
  }

  /**
   * 显示对话框
   */
  public abstract void show();

  /**
   * 兼容库的AlertDialog.Builder实现
   */
  private static class CompatBuilder implements Builder {

    /**
     * The native appcompat builder collects all settings and is only read when build calls create
     * on it, so setters may be called in any order before that.
     */
    private androidx.appcompat.app.AlertDialog.Builder builder;

    // 创建Builder
    private CompatBuilder(@NonNull Context context) {
      // A theme id of 0 leaves the native builder to take the alert dialog theme from the context.
      this(context, 0);
    }

    // 创建Builder
    private CompatBuilder(@NonNull Context context, @StyleRes int themeResId) {
      builder = new androidx.appcompat.app.AlertDialog.Builder(context, themeResId);
    }

    // 设置对话框标题
    @Override
    public Builder setTitle(@StringRes int titleId) {
      builder.setTitle(titleId);
      return this;
    }

    // 设置对话框标题
    @Override
    public Builder setTitle(CharSequence title) {
      builder.setTitle(title);
      return this;
    }

    // 设置对话框内容
    @Override
    public Builder setMessage(@StringRes int messageId) {
      builder.setMessage(messageId);
      return this;
    }

    // 设置对话框内容
    @Override
    public Builder setMessage(CharSequence message) {
      builder.setMessage(message);
      return this;
    }

    /**
     * 设置在被聚焦时、点击UI之外和回退键是否可取消
     */
    @Override
    public Builder setCancelable(boolean cancelable) {
      builder.setCancelable(cancelable);
      return this;
    }

    // 设置其它点击分支后的回调
    @Override
    public Builder setNegativeButton(@StringRes int textId,
        DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(textId, listener);
      return this;
    }

    // 设置其它点击分支后的回调
    @Override
    public Builder setNegativeButton(CharSequence negativeText,
        DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(negativeText, listener);
      return this;
    }

    // 设置确定点击分支后的回调
    @Override
    public Builder setPositiveButton( @StringRes int textId,
        DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(textId, listener);
      return this;
    }

    // 设置确定点击分支后的回调
    @Override
    public Builder setPositiveButton(CharSequence positiveText,
        DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(positiveText, listener);
      return this;
    }

    // 仅仅创建Dialog不显示
    public DialogHelper build() {
      // build is not declared on Builder, so only code holding the concrete class can get a dialog
      // without showing it. Each call asks the native builder for a new dialog made from the same
      // settings.
      return new CompatDialog(builder.create());
    }

    // 创建Dialog并显示
    @Override
    public DialogHelper create() {
      // The returned helper wraps the dialog that is already on screen, so calling show on it
      // again reuses the same native dialog.
      DialogHelper dialog = build();
      dialog.show();
      return dialog;
    }
  }

  /**
   * 框架AlertDialog.Builder实现
   */
  private static class FrameworkBuilder implements Builder {

    /**
     * The platform builder is used on API 21 and above and mirrors the appcompat one setter for
     * setter.
     */
    private AlertDialog.Builder builder;

    // 创建Builder
    private FrameworkBuilder(@NonNull Context context) {
      this(context, 0);
    }

    // 创建Builder
    private FrameworkBuilder(@NonNull Context context, @StyleRes int themeResId) {
      // The same theme rule applies as in the compat builder: 0 means the context's default alert
      // dialog theme.
      builder = new AlertDialog.Builder(context, themeResId);
    }

    // 设置对话框标题
    @Override
    public Builder setTitle(@StringRes int titleId) {
      builder.setTitle(titleId);
      return this;
    }

    // 设置对话框标题
    @Override
    public Builder setTitle(CharSequence title) {
      builder.setTitle(title);
      return this;
    }

    // 设置对话框内容
    @Override
    public Builder setMessage(@StringRes int messageId) {
      builder.setMessage(messageId);
      return this;
    }

    // 设置对话框内容
    @Override
    public Builder setMessage(CharSequence message) {
      builder.setMessage(message);
      return this;
    }

    /**
     * 设置在被聚焦时、点击UI之外和回退键是否可取消
     */
    @Override
    public Builder setCancelable(boolean cancelable) {
      builder.setCancelable(cancelable);
      return this;
    }

    // 设置其它点击分支后的回调
    @Override
    public Builder setNegativeButton(@StringRes int textId,
        DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(textId, listener);
      return this;
    }

    // 设置其它点击分支后的回调
    @Override
    public Builder setNegativeButton(CharSequence negativeText,
        DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(negativeText, listener);
      return this;
    }

    // 设置确定点击分支后的回调
    @Override
    public Builder setPositiveButton(@StringRes int textId,
        DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(textId, listener);
      return this;
    }

    // 设置确定点击分支后的回调
    @Override
    public Builder setPositiveButton(CharSequence positiveText,
        DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(positiveText, listener);
      return this;
    }

    // 仅仅创建Dialog不显示
    public DialogHelper build() {
      // Wraps the platform dialog so callers only ever see DialogHelper and never the platform
      // type.
      return new FrameworkDialog(builder.create());
    }

    // 创建Dialog并显示
    @Override
    public DialogHelper create() {
      DialogHelper dialog = build();
      dialog.show();
      return dialog;
    }
  }

  /**
   * 桥接AlertDialog兼容类
   */
  private static class CompatDialog extends DialogHelper {

    /**
     * The wrapper holds the appcompat dialog for its whole life, and show is its only use of it.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    private CompatDialog(androidx.appcompat.app.AlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void show() {
      dialog.show();
    }
  }

  /**
   * 桥接AlertDialog框架类
   */
  private static class FrameworkDialog extends DialogHelper {

    /**
     * Platform dialog counterpart of CompatDialog, built only by FrameworkBuilder.
     */
    private AlertDialog dialog;

    private FrameworkDialog(AlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void show() {
      dialog.show();
    }
  }

  /**
   * 桥接AlertDialog公共接口
   */
  public interface Builder {

    /**
     * Title, message and button setters each come in a resource id form and a text form, so
     * callers can pass either without converting.
     */
    Builder setTitle(@StringRes int titleId);

    Builder setTitle(CharSequence title);

    Builder setMessage(@StringRes int messageId);

    Builder setMessage(CharSequence message);

    Builder setCancelable(boolean cancelable);

    Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener);

    Builder setNegativeButton( CharSequence negativeText, DialogInterface.OnClickListener listener);

    Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener);

    Builder setPositiveButton( CharSequence positiveText, DialogInterface.OnClickListener listener);

    /**
     * Ends a chain: implementations build the dialog and show it before returning the wrapper.
     */
    DialogHelper create();

  }
}
