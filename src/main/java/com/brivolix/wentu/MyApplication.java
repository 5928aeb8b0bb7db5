/*
 * Holds app-wide state shared by the activities: the settings chosen in SettingActivity, the
 * selected image source, and the pixel matrices, sizes and screen dimensions that MainActivity
 * stores after analysing an image. The fields are public and are also reached through plain
 * getters and setters. Their values are held in memory and last only as long as the application
 * process.
 */
package com.brivolix.wentu;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

public class MyApplication extends Application {

	/**
	 * 菜单设置
	 */
	public int color = Color.BLACK;
	/**
	 * Set to true only when green is chosen in settings; setColors(boolean) writes it, while the
	 * setColors(int[][]) overload writes the colors matrix, which MainActivity fills with
	 * brightness sums.
	 */
	public boolean isColors = true;
	public int bgcolor = Color.WHITE;

	public String[] texts;
	public int textGroup;

	/**
	 * Target width in pixels of the scaled image in WenTuThread; the settings screen stores 50,
	 * 60, 70 or 90.
	 */
	public int mode = 60;

	/**
	 * 标记图片的来源
	 */
	public boolean isSetImg = false;
	/**
	 * Once true, WenTuThread uses MainActivity's camera bitmap instead of path, until a gallery
	 * pick sets it back to false.
	 */
	public boolean isFromCamera = false;

	/**
	 * 装Bitmap图片的路径
	 */
	public String path;

	public Bitmap bitmap;
	
	/**
	 * Raw ARGB value of each scaled pixel, indexed [x][y], as stored by MainActivity's handler.
	 */
	public int[][] colors2;

	/**
	 * bitmap颜色矩阵
	 */
	public int[][] colors;

	/**
	 * bitmap宽高
	 */
	public int bitmapWidth;
	public int bitmapHeight;
	/**
	 * 屏幕宽高
	 */
	public int displayWidth;
	public int displayHeight;

	public boolean isColors() {
		return isColors;
	}

	public void setColors(boolean isColors) {
		this.isColors = isColors;
	}

	public int[][] getColors2() {
		return colors2;
	}

	public void setColors2(int[][] colors2) {
		this.colors2 = colors2;
	}

	public int getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(int bgcolor) {
		this.bgcolor = bgcolor;
	}

	public boolean isSetImg() {
		return isSetImg;
	}

	public void setSetImg(boolean isSetImg) {
		this.isSetImg = isSetImg;
	}

	public int getTextGroup() {
		return textGroup;
	}

	public void setTextGroup(int textGroup) {
		this.textGroup = textGroup;
	}

	/**
	 * Builds a new array from textGroup on each call and ignores the texts field. Every group has
	 * 16 entries, starting with a space, and any value other than 1 to 3, including the default 0,
	 * yields the group 4 list.
	 */
	public String[] getTexts() {
		if (textGroup == 1) {
			return new String[] { " ", "一", "二", "三", "王", "天", "日", "田",
					"我", "典", "爱", "瞳", "鎏", "潺", "變", "龘" };
		} else if (textGroup == 2) {
			return new String[] { " ", "丿", "人", "川", "夭", "尔", "伦", "芥",
					"泣", "柒", "莱", "菱", "熏", "鳄", "譬", "蘸" };
		} else if (textGroup == 3) {
			return new String[] { " ", "▁", "▂", "▂", "▃", "▃", "▄", "▄",
					"▅", "▅", "▆", "▆", "▇", "▇", "█", "█" };
		} else if (textGroup == 4) {
			return new String[] { " ", "丨", "十 ", "干", "木", "未", "伏", "利",
					"拔", "奏", "唐", "庸", "谨", "赢", "魔", "龍" };
		} else {
			return new String[] { " ", "丨", "十 ", "干", "木", "未", "伏", "利",
					"拔", "奏", "唐", "庸", "谨", "赢", "魔", "龍" };
		}
	}

	public void setTexts(String[] text) {
		this.texts = text;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int[][] getColors() {
		return colors;
	}

	public void setColors(int[][] colors) {
		this.colors = colors;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}
}
