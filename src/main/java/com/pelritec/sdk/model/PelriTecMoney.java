/*
 * Keeps an amount as a BigDecimal count of fen, a hundredth of a yuan, and converts by 100 into
 * and out of yuan. Arithmetic returns new objects and leaves this one unchanged.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

@SuppressWarnings("serial")
public class PelriTecMoney implements Serializable {
    public BigDecimal rmbFen;

    public PelriTecMoney(BigDecimal fen) {
        rmbFen = fen;
    }

    public BigDecimal valueOfRMBFen() {
        return rmbFen;
    }

    public String valueOfRMBYuanAsFloatString() {
        // Goes through float before formatting to two decimals: 1999 fen gives 19.99 yuan and the
        // text "19.99".
        return String.format(Locale.CHINA, "%.2f", valueOfRMBYuan().floatValue());
    }

    public BigDecimal valueOfRMBYuan() {
        return rmbFen.divide(new BigDecimal(100));
    }

    public static PelriTecMoney createFromRMBFen(BigDecimal fen) {
        return new PelriTecMoney(fen);
    }

    public static PelriTecMoney createFromRMBYuan(BigDecimal yuan) {
        return new PelriTecMoney(yuan.multiply(new BigDecimal(100)));
    }

    public PelriTecMoney multiply(BigDecimal multiply) {
        return new PelriTecMoney(rmbFen.multiply(multiply));
    }

    public PelriTecMoney divide(BigDecimal divide) {
        // Exact division: dividing 100 fen by 3 throws ArithmeticException, since the quotient has
        // no finite decimal form.
        return new PelriTecMoney(rmbFen.divide(divide));
    }

    public BigDecimal divide(PelriTecMoney money) {
        // Ratio of two amounts, rounded to two significant digits with ties going down: 150 fen
        // over 400 fen is 0.375, which gives 0.37.
        MathContext mc = new MathContext(2, RoundingMode.HALF_DOWN);
        return rmbFen.divide(money.rmbFen, mc);
    }

    public PelriTecMoney substract(BigDecimal divide) {
        return new PelriTecMoney(rmbFen.subtract(divide));
    }

}
