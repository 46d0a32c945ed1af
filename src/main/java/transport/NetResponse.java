package transport;

/**
 * The raw response that a ResultCallback may keep beside its parsed result.
 */
public class NetResponse {
}
