package com.rennotix.sdk;

public interface IUser extends IPlugin {

	/**
	 * A compile-time constant, so changing it requires recompiling every class that reads it.
	 */
	public final static int PLUGIN_TYPE = 1;
	
	/**
	 * 自定义参数设置
	 * @param params
	 */
	void setupWithParams(String params);
	
	/**
	 * 登录
	 */
	void login();
	/**
	 * 自定义参数登录
	 */
	void loginCustom(String params);
	
	/**
	 * 切换账号
	 */
	void switchLogin();
	/**
	 * 注销
	 */
	void logout();
	
	/**
	 * 执行额外操作
	 * @param action 操作码
	 */
	void PerformAction(int action);
	
	/**
	 * 查询产品信息列表
	 */
	void queryProducts();
	
	/**
	 * 获取游戏密钥
	 * @return  String
	 */
	String getGameSubKey();
	
	/**
	 * 提交游戏运行时额外数据
	 * @param extraData
	 */
	void submitExtraData(UserExtraData extraData );
	/**
	 * 查询防沉迷
	 */
	void queryAntiAddiction();
	
	/**
	 * 弹出用户中心界面
	 */
	boolean showAccountCenter();

	/**
	 * 退出游戏
	 */
	void exit();

	/**
	 * 实名登记
	 */
	void realNameRegister();

	/**
	 * 礼品码领取
	 */
	void postGiftCode(String code);
}
