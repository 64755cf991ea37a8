/*
 * Turns a drawable resource into a bound OpenGL ES texture with linear filtering and edge
 * clamping, and writes the bitmap's pixel width and height into size[0] and size[1]. It needs the
 * GL context current on the calling thread. A return of 0 means failure, since glGenTextures never
 * hands out that name.
 */
package com.peldato.dsr.ctrl;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

/**
 * drawable を GL テクスチャとして読み込む。
 */
class TextureLoader {

	/**
	 * @param size [0]=幅, [1]=高さ(画像のピクセルサイズ)を返す
	 * @return テクスチャ名。失敗時は 0
	 */
	static int loadTexture(GL10 gl, Context context, int drawableResId, int[] size) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Without this the decoder scales by screen density, so the reported size would not be
			// the image's own pixel size.
			opts.inScaled = false;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableResId, opts);
			if (bmp == null) {
				return 0;
			}
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			size[0] = bmp.getWidth();
			size[1] = bmp.getHeight();
			bmp.recycle();
			return textures[0];
		} catch (Exception e) {
			return 0;
		}
	}
}
