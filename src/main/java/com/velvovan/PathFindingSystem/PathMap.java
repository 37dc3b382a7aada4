package com.velvovan.PathFindingSystem;

import android.util.Log;

import com.velvovan.dcgt.GameSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A walking grid in map units, read from a text file in the assets (sd/map/&lt;name&gt;.map).
 * <p>
 * File format (plain text, UTF-8):
 * <pre>
 * # lines starting with '#' are comments and are skipped
 * 34 48          first line: width and height in cells
 * ....xxxxx...   then one line per row, top row first (row index = unit y, growing downwards);
 * ...            each line has one character per cell (column index = unit x):
 *                '.' = walkable, 'x' = blocked
 * </pre>
 * A row shorter than the width is padded with blocked cells; characters other than '.' are
 * blocked (a row can't begin with '#', which marks a comment). Cells outside the grid are blocked.
 */
public class PathMap {
	public static final int PATH_TYPE_BLOCKED = 0;
	public static final int PATH_TYPE_WALKABLE = 1;

	private final String mFileName;
	private int mWidth;
	private int mHeight;
	private int[][] mCells = new int[0][0];

	public PathMap(String mapFile) {
		mFileName = mapFile;
		String path = GameSetting.getAssetPath(mapFile);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(GameSetting.getContext().getAssets().open(path), "UTF-8"));
			ArrayList<String> rows = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				rows.add(line);
			}
			reader.close();
			String[] size = rows.remove(0).trim().split("\\s+");
			mWidth = Integer.parseInt(size[0]);
			mHeight = Integer.parseInt(size[1]);
			mCells = new int[mHeight][mWidth];
			for (int y = 0; y < mHeight && y < rows.size(); y++) {
				String row = rows.get(y);
				for (int x = 0; x < mWidth && x < row.length(); x++) {
					mCells[y][x] = row.charAt(x) == '.' ? PATH_TYPE_WALKABLE : PATH_TYPE_BLOCKED;
				}
			}
		} catch (IOException e) {
			Log.e("PathMap", "cannot read map " + path, e);
		}
	}

	public String getFileName() {
		return mFileName;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getPathTypeAtPoint(int x, int y) {
		if (x < 0 || y < 0 || x >= mWidth || y >= mHeight)
			return PATH_TYPE_BLOCKED;
		return mCells[y][x];
	}

	public boolean isWalkable(int x, int y) {
		return getPathTypeAtPoint(x, y) == PATH_TYPE_WALKABLE;
	}

	/** The cell's character as it is written in the map file. */
	public String pathTypeDesc(int type) {
		return type == PATH_TYPE_WALKABLE ? "." : "x";
	}
}
