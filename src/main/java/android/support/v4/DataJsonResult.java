package android.support.v4;

/**
 * Result handed to SGCommonResultWithDataJson.onComplete.
 */
public class DataJsonResult {
}
