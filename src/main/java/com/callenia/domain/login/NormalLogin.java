/*
 * Plain holder for a logged-in user's profile values, each kept as a String field. Every field
 * starts non-null, so a freshly built instance can be read without null checks, while a setter
 * given null removes that guarantee for its field. No value is validated or converted, so counts,
 * flags and dates stay exactly as they were stored.
 */
package com.callenia.domain.login;

/**
 * 普通方法登录回调-回调下面的参数都是字符串类型
 *
 */
public class NormalLogin {

	/**
	 * An empty string is the only sign that no user ID was stored, so checks should use isEmpty()
	 * rather than a null test.
	 */
	private String uid = "" ;//用户ID
	/**
	 * Counts such as feeds stay as text; parse them with Integer.parseInt before comparing, and
	 * expect NumberFormatException on the empty default.
	 */
	private String feeds = "" ;//动态数
	private String resideprovince = "";//现居住地之省份
	private String newprompt = "" ;
	private String residecity ="" ;//现居住地之城市
	private String medals =""  ;//头衔，勋章
	private String profileprogress =""  ;
	private String sharings ="" ;
	/**
	 * Credits are text too; as strings "9" sorts after "10", so parse the value before any
	 * ordering or sum.
	 */
	private String credits ="" ;//积分
	private String diaoyear ="";//着钓年份
	/**
	 * Compare the code as a string, for example "2".equals(getAdminid()); the empty default
	 * matches none of the listed codes.
	 */
	private String adminid  ="";//是否为管理员（0:非管理员,1:超级管理员,2:版主,3:总编）
	private String blogs ="" ;
	private String customstatus ="" ;//自定义签名-签名
	private String prestige ="";//圈龄
	private String username ="" ;//昵称
	private String friends ="";
	private String weixin ="" ;//微信
	private String sellercredit ="" ;
	/**
	 * Dates are kept in whatever text form they were set with; no format is checked or parsed
	 * here.
	 */
	private String regdate ="" ;//注册时间
	private String money ="" ;
	private String sianweibo ="";
	private String gender ="" ;//性别
	private String residedist ="" ;//现居住地之地区
	private String groupid ="" ;//用户组
	private String qq ="" ;//qq
	private String lastvisit ="" ;//最后登陆时间
	private String qqweibo ="" ;//QQ微博
	private String residecommunity ="" ;//现住居地之小区
	private String lastpost ="" ;//最后发帖
	private String avatar ="";//头像
	private String attentiongroup = "" ;//感兴趣的钓点
	private String diaomode ="" ;//钓法
	private String sightml = "" ;
	private String alipay ="" ;//支付宝
	private String address ="" ;//地址
	private String email ="" ;//邮箱
	/**
	 * Unlike every other field, background defaults to "0" rather than empty, so an isEmpty() test
	 * does not detect an unset background.
	 */
	private String background = "0"; //背景图
	private String albums ="" ;
	private String newpm ="" ;
	private String buyercredit ="" ;
	private String realname ="";//真实姓名
	private String telephone ="";//固定电话-联系方式
	/**
	 * Mobile and fixed phone are separate fields, and neither is checked for digits or length.
	 */
	private String mobile = "";//手机号
	private String qr = "";//二维码图片地址

	/**
	 * Getters return the stored reference directly; String is immutable, so callers cannot change
	 * this object through the returned value.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Setters store the argument unchanged, including null, which then replaces the empty default
	 * and is what the getter returns afterwards.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFeeds() {
		return feeds;
	}

	public void setFeeds(String feeds) {
		this.feeds = feeds;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public String getNewprompt() {
		return newprompt;
	}

	public void setNewprompt(String newprompt) {
		this.newprompt = newprompt;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getMedals() {
		return medals;
	}

	public void setMedals(String medals) {
		this.medals = medals;
	}

	public String getProfileprogress() {
		return profileprogress;
	}

	public void setProfileprogress(String profileprogress) {
		this.profileprogress = profileprogress;
	}

	public String getSharings() {
		return sharings;
	}

	public void setSharings(String sharings) {
		this.sharings = sharings;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getDiaoyear() {
		return diaoyear;
	}

	public void setDiaoyear(String diaoyear) {
		this.diaoyear = diaoyear;
	}

	public String getAdminid() {
		return adminid;
	}

	/**
	 * Any text is accepted, including values outside the listed admin codes; nothing here rejects
	 * them.
	 */
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public String getBlogs() {
		return blogs;
	}

	public void setBlogs(String blogs) {
		this.blogs = blogs;
	}

	public String getCustomstatus() {
		return customstatus;
	}

	public void setCustomstatus(String customstatus) {
		this.customstatus = customstatus;
	}

	public String getPrestige() {
		return prestige;
	}

	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getSellercredit() {
		return sellercredit;
	}

	public void setSellercredit(String sellercredit) {
		this.sellercredit = sellercredit;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSianweibo() {
		return sianweibo;
	}

	public void setSianweibo(String sianweibo) {
		this.sianweibo = sianweibo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getResidedist() {
		return residedist;
	}

	public void setResidedist(String residedist) {
		this.residedist = residedist;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getLastvisit() {
		return lastvisit;
	}

	/**
	 * Stored as given; no ordering against regdate is enforced, so lastvisit may hold any text.
	 */
	public void setLastvisit(String lastvisit) {
		this.lastvisit = lastvisit;
	}

	public String getQqweibo() {
		return qqweibo;
	}

	public void setQqweibo(String qqweibo) {
		this.qqweibo = qqweibo;
	}

	public String getResidecommunity() {
		return residecommunity;
	}

	public void setResidecommunity(String residecommunity) {
		this.residecommunity = residecommunity;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * An empty avatar means either that none was set or that an empty value was passed; the two
	 * cases cannot be told apart.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAttentiongroup() {
		return attentiongroup;
	}

	public void setAttentiongroup(String attentiongroup) {
		this.attentiongroup = attentiongroup;
	}

	public String getDiaomode() {
		return diaomode;
	}

	public void setDiaomode(String diaomode) {
		this.diaomode = diaomode;
	}

	public String getSightml() {
		return sightml;
	}

	public void setSightml(String sightml) {
		this.sightml = sightml;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBackground() {
		return background;
	}

	/**
	 * Passing "" here makes background look unset to isEmpty() checks, while the default "0" does
	 * not.
	 */
	public void setBackground(String background) {
		this.background = background;
	}

	public String getAlbums() {
		return albums;
	}

	public void setAlbums(String albums) {
		this.albums = albums;
	}

	public String getNewpm() {
		return newpm;
	}

	public void setNewpm(String newpm) {
		this.newpm = newpm;
	}

	public String getBuyercredit() {
		return buyercredit;
	}

	public void setBuyercredit(String buyercredit) {
		this.buyercredit = buyercredit;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returns qr as stored; with the empty default, callers building an image request should check
	 * isEmpty() first.
	 */
	public String getQr() {
		return qr;
	}

}
