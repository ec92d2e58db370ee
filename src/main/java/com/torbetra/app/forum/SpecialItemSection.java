/*
 * Action section that also keeps one related-info value under the name special.
 */
package com.torbetra.app.forum;

import com.torbetra.app.common.bean.RelateInfo;

public class SpecialItemSection extends ActionItemSection {

	private RelateInfo special;

	public void setSpecial(RelateInfo special) {
		this.special = special;
	}

	public RelateInfo getSpecial() {
		return special;
	}
}
