/*
 * Holds an amount in fen as a BigDecimal, and of is shorthand for the constructor.
 */
package android.support.v4;

import java.math.BigDecimal;

/**
 * RMB
 *
 */
public class Money {
	public BigDecimal amount;

	// 单位fen
	public Money(BigDecimal rmbFen) {
		this.amount = rmbFen;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public static Money of(BigDecimal rmbFen) {
		return new Money(rmbFen);
	}
}
