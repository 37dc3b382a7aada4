// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Nothing is uploaded anywhere: a texture is the size of the image, read from its header in the assets.
package org.cocos2d.nodes;

import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

import android.graphics.BitmapFactory;
import android.util.Log;

public class CCTextureCache {
    private static CCTextureCache sharedTextureCache_;
    private final HashMap<String, CCTexture2D> textures_ = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        if (sharedTextureCache_ == null)
            sharedTextureCache_ = new CCTextureCache();
        return sharedTextureCache_;
    }

    /** Path inside the assets; an image that cannot be read is logged and gives a 0x0 texture. */
    public CCTexture2D addImage(String path) {
        CCTexture2D tex = textures_.get(path);
        if (tex == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                InputStream in = CCDirector.theApp.getAssets().open(path);
                BitmapFactory.decodeStream(in, null, opts);
                in.close();
            } catch (Exception e) {
                Log.e("CCTextureCache", "cannot read image " + path, e);
            }
            tex = new CCTexture2D(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
            textures_.put(path, tex);
        }
        return tex;
    }
}
