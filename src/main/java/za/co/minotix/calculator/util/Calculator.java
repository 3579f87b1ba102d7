package za.co.minotix.calculator.util;

import java.math.BigDecimal;

public class Calculator {
	
	// Raises value to the given whole power by repeated multiplication
	public static final BigDecimal exp(BigDecimal value, int exp) {
		BigDecimal tmp = value;
		while(--exp > 0)
			tmp = tmp.multiply(value);
		
		return tmp;
	}
	
	/**
	 * Treats interest as a yearly percentage and returns one month's share, rounded to 10 places;
	 * 1200 at 5 gives 5.0000000000.
	 */
	public static final BigDecimal calculateInterest(BigDecimal amount, BigDecimal interest) {
		return amount.multiply(interest.divide(new BigDecimal(100))).divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_UP);
	}
}
