/*
 * Produces a blurred copy of a bitmap with RenderScript's intrinsic Gaussian blur, leaving the
 * source bitmap unchanged. The source feeds an input allocation, and the script writes into an
 * output allocation of the same type. That result is then copied into the mutable copy.
 */
package net.branovel.palm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

	public static Bitmap blur(final Context context, final Bitmap sentBitmap, final int radius) {
		final Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

		final RenderScript rs = RenderScript.create(context);
		final Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		final Allocation output = Allocation.createTyped(rs, input.getType());
		// U8_4 expects four 8-bit channels per pixel; ScriptIntrinsicBlur accepts a radius only in
		// (0, 25].
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setRadius(radius);
		script.setInput(input);
		script.forEach(output);
		output.copyTo(bitmap);
		// The native context, allocations and script are released once the blurred copy is made.
		script.destroy();
		output.destroy();
		input.destroy();
		rs.destroy();

		return bitmap;
	}
}
