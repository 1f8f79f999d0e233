/*
 * Holds one fan page's id, domain name and avatar as strings, each null until set; avatar has no
 * getter.
 */
package com.news.fanpage.data;

public class PageItem {
	private String pageId, domainName, avatar;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
