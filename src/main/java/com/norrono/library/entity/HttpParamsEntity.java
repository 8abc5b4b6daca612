/*
 * Holds request parameters as private strings with setters only; HttpRequest reads the fields by
 * reflection, so each field's name is the name of the parameter sent and renaming one changes the
 * request. A null field is left out. Values stay set until overwritten, so an entity reused across
 * requests carries earlier parameters along; setting a field to null drops it again.
 */
package com.norrono.library.entity;

/**
 * Parameters of one backend request; HttpRequest sends each field that is set (not null) under
 * the field's own name.
 */
public class HttpParamsEntity {
	/**
	 * Names the backend method to call, for example member.sign in SignInFragment.
	 */
	private String api;
	/**
	 * Login token, as read by Util.getToken in SignInFragment.
	 */
	private String token;
	private String page;
	private String pagesize;
	private String type;
	private String id;
	private String op;
	private String channel;
	private String appnick;
	private String content;
	private String mobile;
	private String email;
	private String qq;
	/**
	 * The underscore names here and below are sent exactly as written, so a Java-style rename
	 * would change the parameter name on the request.
	 */
	private String page_id;
	private String red_type;
	private String openid;
	private String nickname;
	private String sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	private String unionid;
	private String device_token;
	private String parentid;

	public void setApi(String api) {
		this.api = api;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAppnick(String appnick) {
		this.appnick = appnick;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public void setRed_type(String red_type) {
		this.red_type = red_type;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
