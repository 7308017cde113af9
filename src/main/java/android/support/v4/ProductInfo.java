/*
 * Exposes a product name and id, and both getters always return null.
 */
package android.support.v4;

public class ProductInfo {
	public String getProductName() {
		return null;
	}

	public String getProductId() {
		return null;
	}
}
