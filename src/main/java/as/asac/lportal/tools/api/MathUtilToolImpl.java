package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import java.util.concurrent.ThreadLocalRandom;

import org.osgi.service.component.annotations.Component;

/**
 * A ranking of 100 makes OSGi prefer this service over any MathUtilTool with a lower ranking.
 */
@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = MathUtilTool.class)
public class MathUtilToolImpl implements MathUtilTool {

	/**
	 * Both bounds are included: random(1, 6) draws from 1 to 6, as a die.
	 */
	@MethodInfo(params = "int min, int max")
	@Override
	public int random(int min, int max) {
		// min must not exceed max, or nextInt throws IllegalArgumentException. max of
		// Integer.MAX_VALUE overflows max + 1 and throws too.
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}

}
