/*
 * Supplies hard-coded sample rows for the app's screens as lists of string-keyed maps that are
 * read by key, such as "name", "value" or "imgUrl". Most builder methods allocate a new list on
 * every call, store it in the matching public static field and return it. A caller holding an
 * earlier list keeps the old one while the field points to the newest. getMapData and
 * getMemberInfoList only return a local list. Image entries carry mipmap resource ids converted to
 * decimal strings, which must be parsed back to an int before use.
 */
package com.norrono.laizhuan.Data;

import android.content.Context;

import com.norrono.laizhuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
	/**
	 * Holds the last list built by mainChooseGridViewData and stays null until that method has run
	 * at least once.
	 */
	public static List<Map<String, String>> mainChooseViewList;
	
	public static List<Map<String, String>> mainGridViewList;
	
	/**
	 * Shared by rankInComeData and detailInComeData: whichever of the two ran last decides whether
	 * this holds the three leaderboard tabs or the four income-detail tabs.
	 */
	public static List<Map<String, String>> detailInComeData;
	
	public static List<Map<String,String>> articleData;
	//模拟
	 public static String systemInfo[] = {"广播测试1:赚钱啦","广播测试2:赚钱啦",
			 "广播测试3:赚钱啦"};
	
	/**
	 * Set only by getInfoData; getMapData declares a local list with the same name, so it leaves
	 * this field unchanged.
	 */
	public static List<Map<String, Object>> infoData;//消息数据

	 public static List<Map<String,Object>>  grabWorkData;//今日任务数据
	 
	public static List<Map<String,Object>>  grabData;//抢红包数据
	public static List<Map<String,String>> memberRankData;//会员等级数据
	/****************主界面的布局信息********************/
	public static List<Map<String, String>> mainChooseGridViewData(){
		// Four rows each pair a label with a fixed amount; the amounts are strings such as "3.22",
		// so any arithmetic on them needs parsing first.
		mainChooseViewList = new ArrayList<>();
		
		Map<String,String> mapOne = new HashMap<>();
		mapOne.put("name", "今日收入(元)");
		mapOne.put("value", "3.22");
		mainChooseViewList.add(mapOne);
		
		Map<String,String> mapTwo = new HashMap<>();
		mapTwo.put("name", "今日收徒(个)");
		mapTwo.put("value", "0");
		mainChooseViewList.add(mapTwo);
		
		Map<String,String> mapThree = new HashMap<>();
		mapThree.put("name", "历史总收入(元)");
		mapThree.put("value", "123.62");
		mainChooseViewList.add(mapThree);
		
		Map<String,String> mapFour = new HashMap<>();
		mapFour.put("name", "徒弟总进贡(元)");
		mapFour.put("value", "23.45");
		mainChooseViewList.add(mapFour);
		
		return mainChooseViewList;
	}
	
	
	/**
	 * Builds the six-entry icon grid; each row's "imgUrl" is a mipmap id turned into a decimal
	 * string, so Integer.parseInt on it yields the original resource id again.
	 */
	public static List<Map<String, String>> mainGridViewData(){
		mainGridViewList = new ArrayList<>();
		
		Map<String,String> mapOne = new HashMap<>();
		mapOne.put("name", "新手学堂");
		mapOne.put("imgUrl", String.valueOf(R.mipmap.xinshou));
		mainGridViewList.add(mapOne);
		
		Map<String,String> mapTwo = new HashMap<>();
		mapTwo.put("name", "收益明细");
		mapTwo.put("imgUrl", String.valueOf(R.mipmap.shouyi));
		mainGridViewList.add(mapTwo);
		
		Map<String,String> mapThree = new HashMap<>();
		mapThree.put("name", "好运抽奖");
		mapThree.put("imgUrl", String.valueOf(R.mipmap.choujiang));
		mainGridViewList.add(mapThree);
		
		Map<String,String> mapFour = new HashMap<>();
		mapFour.put("name", "会员等级");
		mapFour.put("imgUrl", String.valueOf(R.mipmap.huiuyan));
		mainGridViewList.add(mapFour);
		
		Map<String,String> mapFive = new HashMap<>();
		mapFive.put("name", "我要提现");
		mapFive.put("imgUrl", String.valueOf(R.mipmap.tixian));
		mainGridViewList.add(mapFive);
		
		Map<String,String> mapSix = new HashMap<>();
		mapSix.put("name", "常见问题");
		mapSix.put("imgUrl", String.valueOf(R.mipmap.wenti));
		mainGridViewList.add(mapSix);
		return mainGridViewList;
	}
	
	/**********排行榜界面的布局***********/
	public static List<Map<String, String>> rankInComeData(){
		// Writing this field here means a later detailInComeData() call replaces these three tabs
		// in the field, and the reverse also holds.
		detailInComeData = new ArrayList<>();
		Map<String,String> mapOne = new HashMap<>();
		mapOne.put("name", "周榜");
		detailInComeData.add(mapOne);
		
		Map<String,String> mapTwo = new HashMap<>();
		mapTwo.put("name", "月榜");
		detailInComeData.add(mapTwo);
		
		Map<String,String> mapThree = new HashMap<>();
		mapThree.put("name", "总榜");
		detailInComeData.add(mapThree);
		
		return detailInComeData;
	}
	
	/*********文章信息***********/
	public static List<Map<String,String>> articleData(){
		// The field and this method share one name, which Java allows because fields and methods
		// have separate namespaces; articleData() builds a fresh two-tab list, while articleData
		// is the last one built.
		articleData = new ArrayList<>();
		Map<String,String> mapArticleOne = new HashMap<>();
		mapArticleOne.put("name", "最新文章");
		articleData.add(mapArticleOne);
		
		Map<String,String> mapArticleTwo = new HashMap<>();
		mapArticleTwo.put("name", "精选热文");
		articleData.add(mapArticleTwo);
		return articleData;
	}
	
	
	/******************收益明细布局*********************/
	public static List<Map<String, String>> detailInComeData(){
		// Four tab labels; reassigning the shared field drops whatever rankInComeData stored there
		// before.
		detailInComeData = new ArrayList<>();
		
		Map<String,String> map = new HashMap<>();
		map.put("name", "阅读");
		detailInComeData.add(map);
		
		Map<String,String> map1 = new HashMap<>();
		map1.put("name", "徒弟");
		detailInComeData.add(map1);
		
		Map<String,String> map2 = new HashMap<>();
		map2.put("name", "提现");
		detailInComeData.add(map2);
		
		Map<String,String> map3 = new HashMap<>();
		map3.put("name", "支出");
		detailInComeData.add(map3);
		
		return detailInComeData;
	}
	
	/*******************消息界面*****************/
	public static  List<Map<String, Object>> getInfoData(){
		// Rows are typed Map<String,Object> although every value put in is a String, so readers
		// must cast or call toString on what get returns.
		infoData = new ArrayList<>();
		
		Map<String, Object> mapOne = new HashMap<>();
		mapOne.put("title", "来赚消息");
		mapOne.put("content", "恭喜你获得签到0.2元");
		mapOne.put("imgUrl",String.valueOf(R.mipmap.xinshou));
		mapOne.put("data", "09:30");
		infoData.add(mapOne);
		
		Map<String, Object> mapTwo = new HashMap<>();
		mapTwo.put("title", "通知消息");
		mapTwo.put("content", "现在来赚整下升级，敬请期待");
		mapTwo.put("imgUrl",String.valueOf(R.mipmap.shouyi));
		mapTwo.put("data", "16/01/10");
		infoData.add(mapTwo);
		
		Map<String, Object> mapThree = new HashMap<>();
		mapThree.put("title", "其他消息");
		mapThree.put("content", "来赚有活动啦");
		mapThree.put("imgUrl",String.valueOf(R.mipmap.wenti));
		mapThree.put("data", "16/01/04");
		infoData.add(mapThree);
		
		Map<String, Object> mapFour = new HashMap<>();
		mapFour.put("title", "用户消息");
		mapFour.put("content", "新增用户1000名");
		mapFour.put("imgUrl",String.valueOf(R.mipmap.huiuyan));
		mapFour.put("data", "16/01/02");
		infoData.add(mapFour);
		return infoData;
	}
	
	
	
	/*****************带状态和金额的消息列表*********************/
	  public static List<Map<String, Object>> getMapData(){
		
		 // This local list shadows the static infoData field, so the result is only returned and
		 // never cached; each row adds "status" and "jine" to the four keys used by getInfoData.
		 List<Map<String, Object>> infoData = new ArrayList<>();
		 Map<String, Object> mapOne = new HashMap<>();
			mapOne.put("title", "来赚消息");
			mapOne.put("content", "恭喜你获得签到0.2元");
			mapOne.put("imgUrl",String.valueOf(R.mipmap.moren));
			mapOne.put("data", "09:30");
			mapOne.put("status", "发送失败");
			mapOne.put("jine", "0.003");
			infoData.add(mapOne);
			
			Map<String, Object> mapTwo = new HashMap<>();
			mapTwo.put("title", "通知消息");
			mapTwo.put("content", "现在来赚整下升级，敬请期待");
			mapTwo.put("imgUrl",String.valueOf(R.mipmap.shouyi));
			mapTwo.put("data", "16/01/10");
			mapTwo.put("status", "发送成功");
			mapTwo.put("jine", "0.001");
			infoData.add(mapTwo);
			
			Map<String, Object> mapThree = new HashMap<>();
			mapThree.put("title", "其他消息");
			mapThree.put("content", "来赚有活动啦");
			mapThree.put("imgUrl",String.valueOf(R.mipmap.moren));
			mapThree.put("data", "16/01/04");
			mapThree.put("status", "发送失败");
			mapThree.put("jine", "0.002");
			infoData.add(mapThree);
			
			Map<String, Object> mapFour = new HashMap<>();
			mapFour.put("title", "用户消息");
			mapFour.put("content", "新增用户1000名");
			mapFour.put("imgUrl",String.valueOf(R.mipmap.huiuyan));
			mapFour.put("data", "16/01/02");
			mapFour.put("status", "发送成功");
			mapFour.put("jine", "0.003");
			infoData.add(mapFour);
			return infoData;
	}
	
	/**********************会员RankData*******************/
	public static List<Map<String, String>> getMemberRankData(){
		// Six levels in ascending order; "rankNumber" runs from "0" to "5" and equals each row's
		// list index, and the withdrawal threshold in "rankWithdrawMoney" drops by 2 per level,
		// from 20 to 10.
		memberRankData = new ArrayList<>();
		Map<String, String> mapZero = new HashMap<>();
		mapZero.put("rankIcon", "");
        mapZero.put("rankV", "");
        mapZero.put("rankNumber", "0");
        mapZero.put("memberLevel", "会员等级");
        mapZero.put("upgradeReword", "徒弟奖励20%");
        mapZero.put("rankWithdrawMoney", "20元即可提现");
        mapZero.put("accumulatedIncome", "累计收入0元+累计徒弟0名");
        memberRankData.add(mapZero);
        
        Map<String, String> mapOne = new HashMap<>();
        mapOne.put("rankIcon", "");
        mapOne.put("rankV", "");
        mapOne.put("rankNumber", "1");
        mapOne.put("memberLevel", "会员等级");
        mapOne.put("upgradeReword", "徒弟奖励增加21%");
        mapOne.put("rankWithdrawMoney", "18元即可提现");
        mapOne.put("accumulatedIncome", "累计收入50元+累计徒弟10名");
        memberRankData.add(mapOne);
        
        Map<String, String> mapTwo = new HashMap<>();
        mapTwo.put("rankIcon", "");
        mapTwo.put("rankV", "");
        mapTwo.put("rankNumber", "2");
        mapTwo.put("memberLevel", "会员等级");
        mapTwo.put("upgradeReword", "徒弟奖励增加22%");
        mapTwo.put("rankWithdrawMoney", "16元即可提现");
        mapTwo.put("accumulatedIncome", "累计收入100元+累计徒弟20名");
        memberRankData.add(mapTwo);
        
        Map<String, String> mapThree = new HashMap<>();
        mapThree.put("rankIcon", "");
        mapThree.put("rankV", "");
        mapThree.put("rankNumber", "3");
        mapThree.put("memberLevel", "会员等级");
        mapThree.put("upgradeReword", "徒弟奖励增加23%");
        mapThree.put("rankWithdrawMoney", "14元即可提现");
        mapThree.put("accumulatedIncome", "累计收入200元+累计徒弟40名");
        memberRankData.add(mapThree);
        
        Map<String, String> mapFour = new HashMap<>();
        mapFour.put("rankIcon", "");
        mapFour.put("rankV", "");
        mapFour.put("rankNumber", "4");
        mapFour.put("memberLevel", "会员等级");
        mapFour.put("upgradeReword", "徒弟奖励增加24%");
        mapFour.put("rankWithdrawMoney", "12元即可提现");
        mapFour.put("accumulatedIncome", "累计收入400元+累计徒弟80名");
        memberRankData.add(mapFour);
        
        Map<String, String> mapFive = new HashMap<>();
        mapFive.put("rankIcon", "");
        mapFive.put("rankV", "");
        mapFive.put("rankNumber", "5");
        mapFive.put("memberLevel", "会员等级");
        mapFive.put("upgradeReword", "徒弟奖励增加25%");
        mapFive.put("rankWithdrawMoney", "10元即可提现");
        mapFive.put("accumulatedIncome", "累计收入600元+累计徒弟160名");
        memberRankData.add(mapFive);
        return memberRankData;
	}
	
	
	
	/********************获取抢红包网格Data**********************************/
	public static List<Map<String, Object>> getGrabDatas(){
		// All four rows use the same "name" and carry two image ids, "picUrlHui" and "picUrl", so
		// a cell can switch between two images without another lookup.
		grabData = new ArrayList<>();
		Map<String, Object> mapOne = new HashMap<>();
		mapOne.put("name", "新人红包");
		mapOne.put("picUrlHui", String.valueOf(R.mipmap.zhuce_hui));
		mapOne.put("picUrl", String.valueOf(R.mipmap.zhuce));
		mapOne.put("description", "新注册首次安装注册");
		grabData.add(mapOne);
		
		Map<String, Object> mapTwo = new HashMap<>();
		mapTwo.put("name", "新人红包");
		mapTwo.put("picUrlHui", String.valueOf(R.mipmap.fahuobao_hui));
		mapTwo.put("picUrl", String.valueOf(R.mipmap.fahuobao));
		mapTwo.put("description", "新注册发红包给好友");
		grabData.add(mapTwo);
		
		Map<String, Object> mapThree = new HashMap<>();
		mapThree.put("name", "新人红包");
		mapThree.put("picUrlHui", String.valueOf(R.mipmap.fenxiang_hui));
		mapThree.put("picUrl", String.valueOf(R.mipmap.fenxianggrab));
		mapThree.put("description", "新注册首次分享文章");
		grabData.add(mapThree);
		
		Map<String, Object> mapFour = new HashMap<>();
		mapFour.put("name", "新人红包");
		mapFour.put("picUrlHui", String.valueOf(R.mipmap.lianxuqiaodao_hui));
		mapFour.put("picUrl", String.valueOf(R.mipmap.lianxuqiaodao));
		mapFour.put("description", "新注册首次连续签到七天");
		grabData.add(mapFour);
		return grabData;
	}
	
	
	/******************今日任务网格布局****************************/
	public static List<Map<String, Object>> getWorkGrabDatas(){
		// Two task cells in the same key layout as getGrabDatas ("name", "picUrlHui", "picUrl",
		// "description"), so code reading those keys can render either list.
		grabWorkData =  new ArrayList<>();
		Map<String, Object> mapOne = new HashMap<>();
		mapOne.put("name", "新人红包");
		mapOne.put("picUrlHui", String.valueOf(R.mipmap.xianjinhuobao_hui));
		mapOne.put("picUrl", String.valueOf(R.mipmap.xianjinhuobao));
		mapOne.put("description", "当天邀请≥5位好友");
		grabWorkData.add(mapOne);
		
		Map<String, Object> mapTwo = new HashMap<>();
		mapTwo.put("name", "新人红包");
		mapTwo.put("picUrlHui", String.valueOf(R.mipmap.tixian15_hui));
		mapTwo.put("picUrl", String.valueOf(R.mipmap.tixian15));
		mapTwo.put("description", "当天邀请≥5位好友");
		grabWorkData.add(mapTwo);
		return grabWorkData;
	}


	/**
	 * Builds four label/value rows whose labels come from string resources, which is why a Context
	 * is needed; every value starts as "0", and the list is kept in no static field.
	 */
	public static List<Map<String, Object>> getMemberInfoList(Context context) {
		List<Map<String, Object>> memberInfoList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<>();
			// The loop index picks the label: indexes 0 to 2 each have their own resource, and the
			// else branch covers index 3, the last pass.
			if (i == 0){
				map.put("name", context.getString(R.string.todayProfit));
			} else if (i == 1){
				map.put("name", context.getString(R.string.todayFollower));
			} else if (i == 2){
				map.put("name", context.getString(R.string.totalProfit));
			} else {
				map.put("name", context.getString(R.string.followerProfit));
			}
			map.put("value", "0");
			memberInfoList.add(map);
		}
		return memberInfoList;
	}
}
