/*
 * Converts a length between fourteen units, each named by a short code. convert returns the value
 * as is when both codes match. Otherwise getConversion picks a LengthConverter subclass for the
 * source unit and gives it the target unit's meters-per-unit rate from getToRate. The converter
 * turns the value into meters with its own rate, then divides by the target rate. The result goes
 * into a Conversion holder and is rescaled to 10 places.
 */
package za.co.minotix.calculator.util;

import java.math.BigDecimal;

public class Converter {
	
	/**
	 * Each code from 1 to 14 is used as a switch label in both getConversion and getToRate, so a
	 * new unit needs a constant, a case in each switch and a LengthConverter subclass.
	 */
	public static final short MILE = 1; // mile
	public static final short KILOMETER = 2; // kilometer
	public static final short FOOT = 3; // foot
	public static final short METER = 4; // meter
	public static final short INCH = 5; // inch
	public static final short YARD = 6; // yard
	public static final short CENTIMETER = 7; // centimeter
	public static final short LEAGUE = 8; // league
	public static final short DECIMETER = 9; // decimeter
	public static final short HECTOMETER = 10; // hectometer
	public static final short MYRIAMETER = 11; // myriameter
	public static final short DECAMETER = 12; // decameter
	public static final short FURLONGS = 13; // furlongs
	public static final short MILLIMETER = 14; // millimeter
	
	public Converter() {
		
	}
	
	// CONVERTER ==============================================
	public BigDecimal convert(short from, short to, BigDecimal value) {
		// A same-unit request skips the converters, so the value comes back with its own scale
		// rather than the 10 places used below.
		if(from == to)
			return value;
		
		// Converting 2 MILE to KILOMETER gives 2 × 1609.344 ÷ 1000 = 3.2186880000 at 10 places.
		return getConversion(from, to, value).getResult().setScale(10, BigDecimal.ROUND_HALF_UP);
		
	}
	
	/**
	 * Builds the Conversion holder, lets the source unit's converter fill in its result, and
	 * returns it to convert, which reads only the result.
	 */
	private Conversion getConversion(short from, short to, BigDecimal value) {
		Conversion conversion = new Conversion(from, to);
		LengthConverter converter;
		
		// The source code picks the converter's own rate. The target code only supplies the
		// divisor through getToRate.
		switch(from) {
		case MILE: converter = new Mile(getToRate(to)); break;
		case KILOMETER: converter = new Kilometer(getToRate(to)); break;
		case FOOT: converter = new Foot(getToRate(to)); break;
		case METER: converter = new Meter(getToRate(to)); break;
		case INCH: converter = new Inch(getToRate(to)); break;
		case YARD: converter = new Yard(getToRate(to)); break;
		case CENTIMETER: converter = new Centimeter(getToRate(to)); break;
		case LEAGUE: converter = new League(getToRate(to)); break;
		case DECIMETER: converter = new Decimeter(getToRate(to)); break;
		case HECTOMETER: converter = new Hectometer(getToRate(to)); break;
		case MYRIAMETER: converter = new Myriameter(getToRate(to)); break;
		case DECAMETER: converter = new Decameter(getToRate(to)); break;
		case FURLONGS: converter = new Furlongs(getToRate(to)); break;
		case MILLIMETER: converter = new Millimeter(getToRate(to)); break;
		
		default: converter = null;
		}
		
		// The target code is passed along, but LengthConverter.convert gets its divisor from the
		// toRate set at construction.
		conversion.setResult(converter.convert(value, to));
		return conversion;
	}
	
	/**
	 * Returns how many meters one unit of the given code spans, so METER is 1 and the other rates
	 * scale relative to it.
	 */
	private BigDecimal getToRate(short unit) {
		switch(unit) {
		case MILE: return new BigDecimal(1609.344);
		case KILOMETER: return new BigDecimal(1000);
		case FOOT: return new BigDecimal(0.3048);
		case METER: return new BigDecimal(1);
		case INCH: return new BigDecimal(0.0254);
		case YARD: return new BigDecimal(0.9144);
		case CENTIMETER: return new BigDecimal(0.01);
		case LEAGUE: return new BigDecimal(4828.032);
		case DECIMETER: return new BigDecimal(0.1);
		case HECTOMETER: return new BigDecimal(100);
		case MYRIAMETER: return new BigDecimal(10000);
		case DECAMETER: return new BigDecimal(10);
		case FURLONGS: return new BigDecimal(201.168);
		case MILLIMETER: return new BigDecimal(0.001);
		}
		
		// A code with no case gets a rate of 1, the same as METER.
		return new BigDecimal(1);
	}
	
	/**
	 * It is an inner class, so instances are made from within a Converter instance. Each subclass
	 * sets toRate in its constructor, and convert needs it set before it divides.
	 */
	public abstract class LengthConverter {
		private BigDecimal toRate;
		
		public BigDecimal convert(BigDecimal value, short toUnit) {
			// The value times this unit's meters-per-unit gives meters, and dividing by the
			// target's meters-per-unit gives target units, rounded half-down to 10 places. For
			// example, 3 FOOT to INCH is 3 × 0.3048 ÷ 0.0254 = 36.
			return value.multiply(getRate()).divide(toRate, 10, BigDecimal.ROUND_HALF_DOWN);
		}
		
		public void setToRate(BigDecimal toRate) {
			this.toRate = toRate;
		}
		
		public BigDecimal getToRate() {
			return toRate;
		}
		
		/**
		 * Each subclass returns the same meters-per-unit figure that getToRate gives for its code,
		 * so converting a unit to itself this way yields the value unchanged apart from scale.
		 */
		public abstract BigDecimal getRate();
	}

	/**
	 * The subclasses differ only in the constant that getRate returns. Mile's 1609.344 matches the
	 * MILE case in getToRate.
	 */
	private class Mile extends LengthConverter {
		public Mile(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(1609.344);
		}
	}
	
	private class Kilometer extends LengthConverter {
		public Kilometer(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(1000);
		}
	}
	
	private class Foot extends LengthConverter {
		public Foot(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.3048);
		}
	}
	
	private class Meter extends LengthConverter  {
		public Meter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(1);
		}
	}
	
	private class Inch extends LengthConverter  {
		public Inch(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.0254);
		}
	}
	
	private class Yard extends LengthConverter  {
		public Yard(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.9144);
		}
	}
	
	private class Centimeter extends LengthConverter  {
		public Centimeter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.01);
		}
	}
	
	/**
	 * League uses 4828.032 meters, three times the mile rate.
	 */
	private class League extends LengthConverter  {
		public League(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(4828.032);
		}
	}
	
	private class Decimeter extends LengthConverter  {
		public Decimeter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.1);
		}
	}
	
	private class Hectometer extends LengthConverter  {
		public Hectometer(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(100);
		}
	}
	
	private class Myriameter extends LengthConverter  {
		public Myriameter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(10000);
		}
	}
	
	private class Decameter extends LengthConverter  {
		public Decameter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(10);
		}
	}
	
	private class Furlongs extends LengthConverter  {
		public Furlongs(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(201.168);
		}
	}
	
	private class Millimeter extends LengthConverter  {
		public Millimeter(BigDecimal toRate) {
			setToRate(toRate);
		} 

		public BigDecimal getRate() {
			return new BigDecimal(0.001);
		}
	}
	
	/**
	 * Carries the source and target codes with the computed result. getConversion sets the codes
	 * through the constructor and the result afterwards.
	 */
	private class Conversion {
		private short from;
		private short to;
		
		private BigDecimal conversionRate;
		private BigDecimal result;
		
		public Conversion(short from, short to) {
			setFrom(from);
			setTo(to);
		}

		public short getFrom() {
			return from;
		}

		public void setFrom(short from) {
			this.from = from;
		}

		public short getTo() {
			return to;
		}

		public void setTo(short to) {
			this.to = to;
		}

		public BigDecimal getConversionRate() {
			return conversionRate;
		}

		public void setConversionRate(BigDecimal conversionRate) {
			this.conversionRate = conversionRate;
		}

		public BigDecimal getResult() {
			return result;
		}

		public void setResult(BigDecimal result) {
			this.result = result;
		}
	}
}
