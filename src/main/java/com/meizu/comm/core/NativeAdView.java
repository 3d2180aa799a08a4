/*
 * Contract for native ad views; set the render listener before bind, which reports through it, and
 * destroy last.
 */
package com.meizu.comm.core;

import android.view.View;

import java.util.List;

public interface NativeAdView<T> {

  void setOnRenderListener(RenderListener listener);

  void setOnCloseListener(AdViewCloseListener listener);

  void bind(T data);

  void destroy();

  /*** 获取可以被点击的view集合*/
  List<View> getClickableViewList();

  View getView();
}
