/*
 * OpenGL ES renderer that draws a ten-column bar meter. setVolume scales a float level by 20 into
 * a lit-cell count for one main column and gives the other columns random heights. onDrawFrame
 * stacks one texture per lit cell, green, yellow or red by height, or grey while the startup
 * animation runs. onSurfaceCreated loads the four textures and takes the cell size from the first
 * one; onSurfaceChanged records the surface size that is used for centring and for the projection.
 */
package com.peldato.dsr.ctrl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;

import com.peldato.dsr.mobiletoolkit.R;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class VolumeIndicatorRender implements GLSurfaceView.Renderer {
    // 定数と変数の宣言
    private static final int COUNT_OF_TEXTURE = 4;
    private static final int COUNT_OF_LINES = 10;
    /**
     * Milliseconds between animation ticks. The runnable fires five times at this interval and
     * updates the bars on the first four.
     */
    private final int ANIMATION_INTERVAL = 125;

    // テクスチャ、上限値入力
    float mScale;
    private int mTextureX;
    private int mTextureY;
    private int[] mTextures = new int[COUNT_OF_TEXTURE];

    // 表示器サイズ
    private int mDispWidth;
    private int mDispHeight;

    // テクスチャ表示時に必要な変数
    private int mVolume; // ボリューム
    private int mVolumeMain; // 表示する10行のうちボリューム値そのままで表示する行
    private int[] mVolumes = new int[COUNT_OF_LINES]; // 表示する10行のそれぞれの点灯個数を管理
    private Random mRand = new Random();
    /**
     * -1 means no animation. A value of 0 or more means startAnimation is running, which greys the
     * bars and makes setVolume ignore its input.
     */
    private int mAnimation = -1;

    private Runnable mRunnable;
    /**
     * Created along with the renderer, so the animation ticks run on the looper of the thread that
     * constructs it, not on the GL thread.
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    // コンストラクタ
    public VolumeIndicatorRender(Context context) {
    	super();
    	mContext = context;
    }

    // ボリューム変更
    public void setVolume(float arg0) {
        // アニメーションを開始している時は変更で入力は受け付けない

        if (mAnimation < 0) {
            // The level is scaled to cells: 0.5 gives 10, and 1.2 gives 24, which is clamped to
            // 20. Anything at or below 1 cell, that is a level under 0.1, counts as silence.
            mVolume = (int) (20 * arg0); // メインの行の点灯個数
            if (mVolume > 20) {
                // force 20
                mVolume = 20;
            } else if (mVolume > 1) {
                // 音声入力がある場合の処理
            } else {
                // 音声入力がない場合には音声入力表示行を選び直す
                mVolume = 0;
                // On silence a new random main column is picked, so the next sound may rise in a
                // different column.
                mVolumeMain = Math.abs(mRand.nextInt()) % COUNT_OF_LINES;
            }
            updateVolume();
        }
    }

    /**
     *  音声入力状態を表示する。
     *
     * @param utterance_active 発話検知状態(true:発話中、false:非発話中)
     */
    public void setUtterance(boolean utterance_active) {
    }

    private void updateVolume() {
        // 音声入力があるか判断
        if (mVolume > 0) {
            for (int index = 0; index < mVolumes.length; ++index) {
                if (index != mVolumeMain) {
                    // Each non-main column gets rand % v + v/3, clamped to 20. For v = 9 that is
                    // 3..11; for v = 20 it is 6..25, clamped to 20.
                    mVolumes[index] = Math.abs(mRand.nextInt()) % mVolume + mVolume / 3; // ぶれぶれ
                    if (mVolumes[index] > 20) {
                        mVolumes[index] = 20;
                    }
                } else {
                    // メインはボリューム値の高さまで点灯
                    mVolumes[index] = mVolume;
                }
            }
        } else {
            // In silence the other columns drop one cell per call, so they fall away over
            // successive updates, while the main column is set to 0.
            for (int index = 0; index < mVolumes.length; ++index) {
                if (index != mVolumeMain) {
                    if (mVolumes[index] > 0) {
                        mVolumes[index]--;
                    }
                } else {
                    mVolumes[index] = mVolume;
                }
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 arg0) {
        arg0.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        arg0.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        arg0.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // 全体の幅からテクスチャの幅、隣接テクスチャとの隙間幅の数を引いたもの
        int startPosX = (mDispWidth - ((mTextureX + 2) * COUNT_OF_LINES - 2)) / 2;

        for (int h = 0; h < COUNT_OF_LINES; ++h) {
            // テクスチャの描画の座標とテクスチャの描画枚数を指定
            int x = startPosX + (mTextureX + 2) * h;

            // 表示する行の点灯個数
            if (mVolumes[h] > 0) {
                for (int g = 0; g < mVolumes[h]; ++g) {
                    // アニメーション中は灰色、それ以外は高さに応じて緑・黄・赤
                    int i = 0;
                    // The texture index follows the load order in onSurfaceCreated: cells 0..10
                    // are green, 11..15 yellow and 16..19 red.
                    if (mAnimation >= 0) {
                        i = 3;
                    } else if (g < 11) {
                        i = 0;
                    } else if (g < 16) {
                        i = 1;
                    } else {
                        i = 2;
                    }
                    int y = g * mTextureY;

                    drawTexture((GL11) arg0, mTextures[i], x, y, mTextureX, mTextureY);
                }
            }
        }

    }

    private void drawTexture(GL11 gl, int texid, int x, int y, int w, int h) {
        // Bind the texture that we want to draw.
        gl.glBindTexture(GL11.GL_TEXTURE_2D, texid);

        // Setup some necessary state.
        // TODO: OpenGL アクセス毎に状態を設定しなおすのは、
        // 若干効率的には劣る
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4x(65536, 65536, 65536, 65536); // 0x10000 = 1 (1.0)

        // Set up the projection matrix.
        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // Pixel-space projection matching the surface size. Each push here is matched by a pop
        // below, so the caller's matrices are unchanged.
        gl.glOrthof(0, mDispWidth, 0, mDispHeight, 0, 1);

        // Set up the model view matrix.
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glTranslatef(0.375f, 0.375f, 0f);
        gl.glPushMatrix();

        // Draw texture.
        gl.glEnable(GL11.GL_TEXTURE_2D);
        {
            // Here we draw the texture using the DrawTexture extension.
            // The crop rectangle selects which part of the texture to use.
            int u = 0;
            int v = 0;
            int cw = w;
            int ch = h;

            // The crop rectangle starts at v + h and has height -h, which flips the texture
            // vertically when it is drawn.
            final int[] sCrop = new int[4];
            sCrop[0] = u; // u
            sCrop[1] = v + ch; // v + h
            sCrop[2] = cw; // w
            sCrop[3] = -ch; // -h

            gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, sCrop, 0);

            ((GL11Ext) gl).glDrawTexiOES(x, y, 0, cw, ch);
        }
        gl.glPopMatrix();

        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glPopMatrix();

        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {
        mDispWidth = arg1;
        mDispHeight = arg2;
        arg0.glViewport(0, 0, arg1, arg2);
        arg0.glMatrixMode(GL10.GL_PROJECTION);
        arg0.glLoadIdentity();

        GLU.gluOrtho2D(arg0, 0.0f, arg1, 0.0f, arg2);
    }

    @Override
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        arg0.glClear(GL10.GL_COLOR_BUFFER_BIT);
        arg0.glShadeModel(GL10.GL_FLAT);
        int size[] = new int[2];
        // Cell width and height come from the green texture only. The later loads overwrite size,
        // but it is not read again, so all four images are drawn at the first one's size.
        mTextures[0] = TextureLoader.loadTexture(arg0, mContext, R.drawable.green, size);
        mTextureX = size[0];
        mTextureY = size[1];
        mTextures[1] = TextureLoader.loadTexture(arg0, mContext, R.drawable.yellow, size);
        mTextures[2] = TextureLoader.loadTexture(arg0, mContext, R.drawable.red, size);
        mTextures[3] = TextureLoader.loadTexture(arg0, mContext, R.drawable.gray, size);
    }

    public void startAnimation() {
        // 初期表示用のボリュームを設定
        setVolume(0.2f);

        // The setVolume(0.2f) call above runs while mAnimation is still -1 (unless an animation is
        // already running). It gives 4 cells, so the columns start 1..4 high. Volume 0 then makes
        // each tick lower them by one.
        mAnimation = 0;
        mVolume = 0;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Ticks 1..4 update the bars and repost. Tick 5 clears the runnable and sets -1,
                // which lets setVolume take input again.
                ++mAnimation;
                // TODO 回数を定数にして扱う
                if (mAnimation < 5) {
                    updateVolume();
                    mHandler.postDelayed(this, ANIMATION_INTERVAL);
                } else {
                    mRunnable = null;
                    mAnimation = -1;
                }
            }
        };
        mHandler.postDelayed(mRunnable, ANIMATION_INTERVAL);
    }
}
