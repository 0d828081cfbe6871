/*
 * Checks how Response, through Gson, turns the samples src/test/resources/ResponseN.js into
 * products: which responses succeed, which items are dropped, how item fields land in Product,
 * Attribute, Category and Brand, and what Response.main prints. Every test parses its own sample,
 * so tests share no state except System.out, which one test swaps and restores.
 */
package com.telverix.productmanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;

public class ResponseTest {

	private static Response parse(int n) throws Exception {
		// The path is relative, so the tests must run from the project root.
		String json = new String(Files.readAllBytes(Paths.get("src/test/resources/Response" + n + ".js")), "UTF-8");
		return new Gson().fromJson(json, Response.class);
	}

	@Test
	public void mainPrintsTheFirstProductOfEachSample() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is captured as UTF-8, and System.out is restored in finally even if main throws.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Response.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
		// matches: "aXbX".split("X", -1) gives three pieces, so two matches.
		assertEquals(6, printed.split("return to json complete: \\{\"id\":", -1).length - 1);
		assertEquals(2, printed.split("no product found in json", -1).length - 1);
		assertTrue(printed.contains("done src/test/resources/Response8.js"));
	}

	@Test
	public void successComesFromAnyFlagOrCode() throws Exception {
		// Sample 6 carries only a code, yet counts as a success with code 200.
		Response codeOnly = parse(6);
		assertTrue(codeOnly.isSuccess());
		assertEquals(200, codeOnly.getCode());
		assertTrue(parse(8).isSuccess());

		Response failed = parse(5);
		assertFalse(failed.isSuccess());
		assertEquals(500, failed.getCode());
		assertEquals("INTERNAL ERROR", failed.getMessage());
		// A failed response yields an empty list, not null.
		assertTrue(failed.getProducts().isEmpty());
	}

	@Test
	public void itemsWhoseOwnStatusFailedAreDropped() throws Exception {
		ArrayList<Product> products = parse(4).getProducts();
		assertEquals(1, products.size());
		assertEquals(106, products.get(0).getId());
		assertEquals(3, parse(3).getProducts().size());
		assertTrue(parse(7).getProducts().isEmpty());

		// An item with no item_status is dropped like a failed one, so only item 111 survives.
		Response noItemStatus = new Gson().fromJson("{\"response\": {\"status\": {\"success\": true}, \"product\": {\"item\": ["
				+ "{\"item_id\": 110, \"sku\": \"item-010\"}, {\"item_id\": 111, \"item_status\": {\"success\": true}, \"sku\": \"item-011\"}]}}}", Response.class);
		products = noItemStatus.getProducts();
		assertEquals(1, products.size());
		assertEquals(111, products.get(0).getId());
	}

	@Test
	public void itemBecomesProduct() throws Exception {
		Product product = parse(1).getProducts().get(0);
		assertEquals(101, product.getId());
		assertEquals("8901000000011", product.getCode());
		assertEquals("item-001", product.getSku());
		// The expected Date is parsed in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-14 10:20:30"), product.getAdded_on());

		Attribute fabric = product.getAttributesArr().get(0);
		assertEquals("cotton", fabric.getValue().getName());
		assertEquals(11, fabric.getValue().getId());
		assertEquals("Fabric", fabric.getValue().getLabel());
		assertEquals("cotton", fabric.getDefaultValue().getName());
		assertEquals(2, fabric.getPossibleValueArr().size());

		assertEquals("shirts", product.getCategory().getName());
		// Without parents in the sample, both hierarchies stay null.
		assertNull(product.getCategory().getCategoriesHierarchy());
		assertNull(product.getBrand().getBrandsHierarchy());

		assertNull(parse(8).getProducts().get(0).getAdded_on());
	}

	@Test
	public void hierarchiesAreAttachedWhenParentsCame() throws Exception {
		Product product = parse(2).getProducts().get(0);
		ArrayList<Category> categories = product.getCategory().getCategoriesHierarchy();
		// Sample 2 carries parents, so the chain holds two categories, shirts first with apparel
		// as its parent.
		assertEquals(2, categories.size());
		assertEquals("shirts", categories.get(0).getName());
		assertNotNull(categories.get(0).getParentCategory());
		assertEquals("apparel", categories.get(0).getParentCategory().getName());
		assertEquals("northwind", product.getBrand().getBrandsHierarchy().get(0).getName());
	}
}
