package com.velvovan.dcgt;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import muneris.android.core.configuration.Configuration;

public class MunerisConfig implements Configuration {
	
	private static Context _context = null;
	
	public static void setContext(Context ctx) {
		_context = ctx;
	}
	
	@Override
	public String getApiKey() {
		// Throws if setContext has not been called.
		return _context.getString(_context.getResources().getIdentifier("muneris_apiKey", "string", _context.getPackageName()));
	}
	
	@Override
	public String getBundleConfiguration() {
		// Reads the "muneris" raw resource as UTF-8 in 64K chunks until end of stream. On any
		// exception it returns "{}", or the text read so far is discarded. The stream is closed
		// either way.
		InputStream iStream = _context.getResources().openRawResource(
			    _context.getResources().getIdentifier(
			            "muneris", 
			            "raw", 
			            _context.getPackageName()));
		
		char[] buffer = new char[65536];
        StringBuilder strBuilder = new StringBuilder();
        Reader iStreamReader = null;
        String result = "{}";
        
        try {
        	iStreamReader = new InputStreamReader(iStream, "UTF-8");
        	
            int read;
            do {
                read = iStreamReader.read(buffer, 0, buffer.length);
                if (read>0) {
                    strBuilder.append(buffer, 0, read);
                }
            } while (read >= 0);
            
            result = strBuilder.toString();
        } catch (Exception ex){
        	
        } finally {
        	try { iStream.close(); } catch (Exception ex) { }
        }
        
		return result;
	}

	@Override
	public String getExtraApiParams() {
		return null;
	}
}
