/*
 * Static helpers: getQuery turns a parameter map into a URL-encoded query string, which
 * CommonImpl.getPage uses for pager links. builderTradeNo makes a time-stamped number with a
 * random suffix.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 请求上下文工具
 */
public class ContextUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 把请求参数拼成查询串，如 a=1&b=2
	 */
	public static String getQuery(Map<String, Object> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			// An Object[] value, as servlet parameter maps hold, yields one pair per element:
			// {tag=[a, b]} gives tag=a&tag=b. Any other value, null included, is written once
			// through String.valueOf, in the map's iteration order.
			for (Object one : value instanceof Object[] ? (Object[]) value : new Object[] { value }) {
				if (query.length() > 0) {
					query.append("&");
				}
				query.append(encode(entry.getKey())).append("=").append(encode(String.valueOf(one)));
			}
		}
		return query.toString();
	}

	private static String encode(String s) {
		try {
			// UTF-8 support is required of every Java runtime, so the catch only rethrows
			// unchecked; URLEncoder also turns spaces into +.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 生成流水号：时间加六位随机数字，用作邮件激活码、短信动态密码
	 */
	public static String builderTradeNo() {
		// 14 digits of local time plus a zero-padded number below 1000000, 20 digits in all; two
		// calls in the same second differ only in the random part.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", RANDOM.nextInt(1000000));
	}
}
