/*
 * Pairs one account's information with a list of country flags so that both travel together.
 */
package com.torbetra.app.account;

import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.util.List;

public class UserAccountBundle {

	public List<CountryFlagBean> countryFlags;
	public TutuAccountInfo accountInfo;
}
