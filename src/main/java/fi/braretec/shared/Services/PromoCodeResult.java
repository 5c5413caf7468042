/*
 * Holds the outcome of one checkPromoCode call: the code asked, its status, and the reward and
 * bonus, which are filled only for a Valid code.
 */
package fi.braretec.shared.Services;

public final class PromoCodeResult {
	
	final PromoCodes owner;
	public final String code;
	public final String reward;
	public final int bonus;
	public final PromoCodes.Type status;
	
	/**
	 * Do not instantiate, only internal constructor for response.
	 */
	public PromoCodeResult(PromoCodes owner, String code, String reward, int bonus, PromoCodes.Type type) {
		this.owner = owner;
		this.code = code;
		this.reward = reward;
		this.bonus = bonus;
		this.status = type;
	}

}
