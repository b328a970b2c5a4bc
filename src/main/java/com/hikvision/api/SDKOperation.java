package com.hikvision.api;

import java.io.File;

/**
 * 定义了一些界面控件响应的操作
 */
public interface SDKOperation {

	/**
	 * 摄像头向上
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZUp(DriveChannel drivec, int cm);

	/**
	 * 摄像头向下
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZDown(DriveChannel drivec, int cm);

	/**
	 * 摄像头向左
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZLeft(DriveChannel drivec, int cm);

	/**
	 * 摄像头向右
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZRight(DriveChannel drivec, int cm);

	/**
	 * 摄像头向右上
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZRightUp(DriveChannel drivec, int cm);

	/**
	 * 摄像头向右下
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZRightDown(DriveChannel drivec, int cm);

	/**
	 * 摄像头向左上
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZLeftUp(DriveChannel drivec, int cm);

	/**
	 * 摄像头向左下
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZLeftDown(DriveChannel drivec, int cm);

	/**
	 * 摄像头放大
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZZoomIn(DriveChannel drivec, int cm);

	/**
	 * 摄像头缩小
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZZoomOut(DriveChannel drivec, int cm);

	/**
	 * 焦点拉近
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZFocusIn(DriveChannel drivec, int cm);

	/**
	 * 焦点拉远
	 * 
	 * @param drivec
	 *            通道
	 * @param cm
	 *            控制模式
	 * @return 成功返回true, 失败返回false
	 */
	public boolean PTZFocusOut(DriveChannel drivec, int cm);

	/**
	 * 抓拍照片
	 * 
	 * @param drivec
	 *            通道
	 * @param capdir
	 *            照片存储位置
	 * @return 成功返回true, 失败返回false
	 */
	public boolean captureJPEG(DriveChannel drivec, File capdir);
}
