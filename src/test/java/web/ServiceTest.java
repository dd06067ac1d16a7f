/*
 * Pins down the rules of the shared service bean that the other tests depend on. These are how
 * key-value params are stored and updated, how paging counts rows and builds its link, and what
 * single-row lookups return when nothing matches.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.TCloudArticle;
import model.TCloudSort;

import org.junit.Test;

import service.ICommon;
import util.Page;

/** The rules of the service bean that the jobs rest on. */
public class ServiceTest extends WebTest {

	@Test
	public void sysParamsAreKeptPerRefIdAndUpdatedInPlace() {
		ICommon s = service();
		assertNull(s.getSysParam(null, "email"));
		s.saveSysParam(null, "email", "a@b.c");
		s.saveSysParam("ref1", "email", "x@y.z");
		s.saveSysParam(null, "email", "new@b.c");
		assertEquals("new@b.c", s.getSysParam(null, "email"));
		// An empty ref id reads the same row as null.
		assertEquals("new@b.c", s.getSysParam("", "email"));
		assertEquals("x@y.z", s.getSysParam("ref1", "email"));
		// Saving again under the same ref id and key updates the row in place, so only two rows
		// exist.
		assertEquals(2, s.getIntCount("select count(*) from TCloudKeyValue a where a.keyName = ?", "email"));
	}

	@Test
	public void pageCountsAndKeepsTheOtherParameters() {
		TCloudSort sort = HomeTest.sort("s", "1");
		for (int i = 0; i < 5; i++) {
			HomeTest.article("t" + i, sort);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", new String[] { "3" });
		params.put("sId", new String[] { sort.getId() });
		List<Object> values = new ArrayList<Object>(Arrays.asList(sort.getId()));
		Page page = service().getPage(3, 2, "/index.do", params, "select count(*) from TCloudArticle a where a.sortId = ?",
				"from TCloudArticle a where a.sortId = ? order by a.artTitle", values, new ArrayList<>());
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getPageCount());
		// Page 3 at 2 per page over 5 rows starts at offset 4, so only the fifth title, t4, is
		// left.
		assertEquals("t4", ((TCloudArticle) page.getResult().get(0)).getArtTitle());
		assertEquals(1, page.getResult().size());
		// The link keeps the other parameters, drops page, and ends with & so that the pager can
		// append page=n.
		assertEquals("/index.do?sId=" + sort.getId() + "&", page.getUrl());
	}

	@Test
	public void objectByHqlIsTheFirstRowOrNull() {
		TCloudSort sort = HomeTest.sort("s", "1");
		HomeTest.article("b", sort);
		HomeTest.article("a", sort);
		ICommon s = service();
		assertEquals("a", ((TCloudArticle) s.getObjectByHql("from TCloudArticle a order by a.artTitle")).getArtTitle());
		assertNull(s.getObjectByHql("from TCloudArticle a where a.artTitle = ?", "c"));
		// An empty id gives null rather than an error.
		assertNull(s.getObject(TCloudArticle.class, ""));
	}
}
