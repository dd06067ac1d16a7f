/*
 * Checks the home page and its parts: settings, categories, article lists, keyword search, the
 * page tag called outside a request, and skins chosen per session. sort and article save minimal
 * rows that the other test classes reuse.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import model.TCloudArticle;
import model.TCloudSort;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import util.Page;

import com.opensymphony.xwork2.ActionContext;

import filter.Info;

public class HomeTest extends WebTest {

	/**
	 * Saves a category with only a name and a type; saving fills the id.
	 */
	static TCloudSort sort(String name, String type) {
		TCloudSort sort = new TCloudSort();
		sort.setSortName(name);
		sort.setSortType(type);
		service().saveObject(sort);
		return sort;
	}

	static TCloudArticle article(String title, TCloudSort sort) {
		TCloudArticle article = new TCloudArticle();
		article.setArtTitle(title);
		article.setSortId(sort.getId());
		service().saveObject(article);
		return article;
	}

	@Test
	public void homeShowsSettingsCategoriesArticlesAndFindsByKeyWords() throws Exception {
		TCloudSort news = sort("新闻", "1");
		article("你好世界", news);
		article("Java入门", sort("技术", "1"));
		article("第三篇", news);
		service().saveSysParam(null, "siteName", "我的小站");

		String home = new Browser().get("/");
		// 共3条 is the pager total for the three articles.
		for (String text : new String[] { "我的小站", "新闻", "技术", "你好世界", "Java入门", "第三篇", "共3条" }) {
			assertTrue(home, home.contains(text));
		}
		String found = new Browser().get("/index.do?keyWords=" + q("Java"));
		assertTrue(found.contains("Java入门"));
		assertFalse(found.contains("你好世界"));
		// Each search counts the keyword as a param under the ref id remenguanjianzi.
		assertEquals("1", service().getSysParam("remenguanjianzi", "Java"));
	}

	@Test
	public void pageOfTheInfoTagFiltersByTagsAlsoBesideTheRecommendFlag() throws Exception {
		TCloudSort news = sort("新闻", "1");
		article("标签文章", news);
		article("其他", news);
		// The tag is called outside a request, so a fresh Struts ActionContext with empty
		// parameters is put on this thread first.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setParameters(new HashMap<String, Object>());
		Info info = WebApplicationContextUtils.getWebApplicationContext(context.getServletContext()).getBean(Info.class);
		// Of the two articles, only one matches with 标签 as the sixth argument and a page size of
		// 10.
		assertEquals(1, ((Page) info.exec(Arrays.asList("page", "", "", "10", "/", "标签", ""))).getResult().size());
	}

	@Test
	public void chosenSkinDrawsTheHomePageForTheSession() throws Exception {
		Path skin = Paths.get("target/test-webapp/WEB-INF/temple/blue/index.ftl");
		Files.createDirectories(skin.getParent());
		// A skin is a folder under WEB-INF/temple that holds its own index.ftl.
		Files.write(skin, "blue ${map.siteName}".getBytes());
		service().saveSysParam(null, "siteName", "小站");
		Browser b = new Browser();
		assertEquals("blue 小站", b.get("/index_temple.do?temple=blue"));
		assertEquals("blue 小站", b.get("/"));
		// A new session still gets the default home page.
		assertTrue(new Browser().get("/").contains("<h1>小站</h1>"));
	}
}
