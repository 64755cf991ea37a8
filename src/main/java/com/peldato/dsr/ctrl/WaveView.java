/*
 * GLSurfaceView that hosts a VolumeIndicatorRender on a translucent RGBA surface. It forwards
 * volume, utterance and animation requests to the renderer through queueEvent, so the renderer's
 * state changes on the GL thread rather than on the caller's.
 */
package com.peldato.dsr.ctrl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class WaveView extends GLSurfaceView {
    // コンストラクタ
    public WaveView(Context context) {
        super(context);
        Init();
    }

    // コンストラクタ
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    private VolumeIndicatorRender mRenderer;

    private void Init() {
        // The EGL config chooser must be set before setRenderer is called. The 8-bit alpha channel
        // lets the translucent format show what lies behind the view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRenderer = new VolumeIndicatorRender(getContext());
        setRenderer(mRenderer);
        getHolder().setFormat(PixelFormat.TRANSLUCENT); // 半透明
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setVolume(final float arg0) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setVolume(arg0); // ボリューム変更
            }
        });
    }

    public void setUtteranceActive(final boolean arg0) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setUtterance(arg0); // 発話状態変更
            }
        });
    }

    public void startAnimation() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.startAnimation();
            }
        });
    }
}
