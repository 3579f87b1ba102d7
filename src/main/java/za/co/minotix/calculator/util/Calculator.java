package za.co.minotix.calculator.util;

import java.math.BigDecimal;

public class Calculator {
	
	// Raises value to the given whole power by repeated multiplication; a negative power gives the
	// reciprocal, rounded to 10 places
	public static final BigDecimal exp(BigDecimal value, int exp) {
		BigDecimal tmp = new BigDecimal(1);
		for(int i = Math.abs(exp); i > 0; i--)
			tmp = tmp.multiply(value);
		
		return exp < 0 ? new BigDecimal(1).divide(tmp, 10, BigDecimal.ROUND_HALF_UP) : tmp;
	}
	
	/**
	 * Treats interest as a yearly percentage and returns one month's share, rounded to 10 places;
	 * 1200 at 5 gives 5.0000000000.
	 */
	public static final BigDecimal calculateInterest(BigDecimal amount, BigDecimal interest) {
		return amount.multiply(interest.divide(new BigDecimal(100))).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP);
	}
}
