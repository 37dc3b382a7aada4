package com.velvovan.PathFindingSystem;

import java.util.ArrayDeque;
import java.util.Vector;

import org.cocos2d.types.CGPoint;

/**
 * Shortest walks on a PathMap: a breadth-first search over the four neighbours of each cell.
 */
public class PathFindingManager {
	private static PathFindingManager sharedManager;

	public static PathFindingManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new PathFindingManager();
		return sharedManager;
	}

	/**
	 * Returns the waypoints, in map units, from startUnit to destUnit: the cells where the walk
	 * turns, then the destination; the start is not included. Both points are rounded to the
	 * nearest cell and kept inside the grid. The start and destination cells may be blocked
	 * themselves; every cell in between must be walkable. The result is empty when the start is the
	 * destination or when no walk joins them.
	 */
	public Vector<Waypoint> findPathForMap(PathMap map, CGPoint startUnit, CGPoint destUnit) {
		Vector<Waypoint> path = new Vector<Waypoint>();
		int w = map.getWidth(), h = map.getHeight();
		if (w == 0 || h == 0)
			return path;
		int sx = clamp(Math.round(startUnit.x), w), sy = clamp(Math.round(startUnit.y), h);
		int dx = clamp(Math.round(destUnit.x), w), dy = clamp(Math.round(destUnit.y), h);
		int start = sy * w + sx, dest = dy * w + dx;
		if (start == dest)
			return path;

		int[] cameFrom = new int[w * h];
		java.util.Arrays.fill(cameFrom, -1);
		cameFrom[start] = start;
		ArrayDeque<Integer> open = new ArrayDeque<Integer>();
		open.add(start);
		int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		while (!open.isEmpty() && cameFrom[dest] < 0) {
			int cell = open.poll();
			int cx = cell % w, cy = cell / w;
			for (int[] step : steps) {
				int nx = cx + step[0], ny = cy + step[1];
				if (nx < 0 || ny < 0 || nx >= w || ny >= h)
					continue;
				int next = ny * w + nx;
				if (cameFrom[next] >= 0 || (next != dest && !map.isWalkable(nx, ny)))
					continue;
				cameFrom[next] = cell;
				open.add(next);
			}
		}
		if (cameFrom[dest] < 0)
			return path;

		// Walk back from the destination, keeping only the cells where the direction changes.
		int cell = dest, lastStep = 0;
		while (cell != start) {
			int prev = cameFrom[cell];
			int stepHere = cell - prev;
			if (cell == dest || stepHere != lastStep) {
				path.add(0, new Waypoint(CGPoint.make(cell % w, cell / w)));
			}
			lastStep = stepHere;
			cell = prev;
		}
		return path;
	}

	private static int clamp(int v, int size) {
		return Math.max(0, Math.min(size - 1, v));
	}
}
