/*
 * Exercises ProductService lookups against live data and prints the outcome of each to standard
 * output. Each check builds its own service, fetches a list, then looks up its first entry again
 * by name or id and compares the two with equals. Only someTest and testAttributeValues carry the
 * JUnit annotation; the other check methods run only when called, and main runs the product-code
 * lookup directly. Results are printed rather than asserted, so a mismatch does not fail a test.
 */
package com.telverix.productmanager;

import com.telverix.productmanager.model.Attribute;
import com.telverix.productmanager.model.Brand;
import com.telverix.productmanager.model.Category;
import com.telverix.productmanager.model.Product;
import com.telverix.productmanager.service.ProductService;

import java.util.ArrayList;

import org.junit.Test;

public class PMTest {
	@Test
    public void someTest() {
        System.out.println("Startinn test...");
    }
	/**
	 * Fetches all attributes with a null filter, then looks up the first one by its name and
	 * checks that the lookup returns an equal attribute; an empty list skips the check.
	 */
	public void testAttribute(){
		 testSeparator();
		 ProductService p=new ProductService(0);
		 ArrayList<Attribute> attributes=p.getAttributes(null);
		 if(attributes.size()>0){
			 System.out.println(attributes);
			 if(attributes.get(0).equals(p.getAttibuteByName(attributes.get(0).getName()))){
				 System.out.println("Successfully searched attribute by name and id");
			 }
			 else{
				 System.out.println("Failed searched of attribute by name and id");
			 }
		 }
	}
	@Test
	public void testAttributeValues(){
		testSeparator();
		 ProductService p=new ProductService(0);
		 ArrayList<Attribute> attributes=p.getAttributes(null);
		 if(attributes.size()>0){
			 System.out.println("Attribute is "+attributes.get(0));
			 // The empty list asks for the possible values of the first attribute with no value
			 // names to narrow the result.
			 ArrayList<Attribute.Value> attrsVals=p.getAttributePossibleValuesByAttributeName(attributes.get(0).getName(), new ArrayList<>());
			 System.out.println("Attribute value is "+attrsVals);
			 if(attrsVals!=null && attrsVals.get(0).getName()!=null){
				 System.out.println("Fetched the attr value name successfully");
				 // Collects at most the first two value names from the unfiltered result, so a
				 // list of five values yields a filter of two names.
				 ArrayList<String> valueArr=new ArrayList<>();
				 if(attrsVals.size()>0)
					 valueArr.add(attrsVals.get(0).getName());
				 if(attrsVals.size()>1)
					 valueArr.add(attrsVals.get(1).getName());
				 // Repeats the lookup with those names as the filter so the two printed lists can
				 // be compared.
				 ArrayList<Attribute.Value> attrsVals2=p.getAttributePossibleValuesByAttributeName(attributes.get(0).getName(), valueArr);
				 System.out.println("Attribute value is "+attrsVals2);
			 }
			 else{
				 System.out.println("Fetching failed of attr value");
			 }
		 }
	}
	/**
	 * Looks up the first category by its id; the messages mention name and id, but only the id is
	 * used here.
	 */
	public void testCategory(){
		 testSeparator();
		 ProductService p=new ProductService(0);
		 ArrayList<Category> categories=p.getCategories(null);
		 if(categories.size()>0){
			 Category catById=p.getCategoryById(categories.get(0).getId());
			 if(categories.get(0).equals(catById)){
				 System.out.println("Successfully searched category by name and id");
			 }
			 else{
				 System.out.println("Failed searched of category by name and id");
			 }
			 System.out.println(catById);
		 }
	}
	/**
	 * Counts any non-empty list of possible values for the first category's id as a success.
	 */
	public void testCategoryValues(){
		 testSeparator();
		 ProductService p=new ProductService(0);
		 ArrayList<Category> categories=p.getCategories(null);
		 if(categories.size()>0){
			 ArrayList<Category> catById=p.getCategoryPossibleValuesById(categories.get(0).getId());
			 if(catById.size()>0){
				 System.out.println("Successfully searched category by name and id");
			 }
			 else{
				 System.out.println("Failed searched of category by name and id");
			 }
			 System.out.println(catById);
		 }
	}
	/**
	 * Same round trip as testAttribute but for brands, looking up the first brand by name.
	 */
	public void testBrand(){
		 testSeparator();
		 ProductService p=new ProductService(0);
		 ArrayList<Brand> brands=p.getBrands(null);
		 if(brands.size()>0){
			 System.out.println(brands.get(0));
			 if(brands.get(0).equals(p.getBrandByName(brands.get(0).getName()))){
				 System.out.println("Successfully searched brand by name and id");
			 }
			 else{
				 System.out.println("Failed searched of brand by name and id");
			 }
		 }
	}
	/**
	 * Entry point outside JUnit: fetches one product by a fixed code, then fetches it again by id
	 * and compares the two.
	 */
	public static void main(String[] args){
		ProductService p=new ProductService(0);
		 Product product=p.getProductByCode("8903210036079");
		 System.out.println("Received Product is "+product);
		 System.out.println(product!=null ? product.getCategory() : null);
		 // The && chain stops at a null product or an id of 0 or less, so getProductById is called
		 // only for a product with a positive id.
		 if(product!=null && product.getId()>0 && p.getProductById(product.getId()).equals(product))
			 System.out.println("Successfully searched product ");
		 else{
			 System.out.println("failed product get");
		 }
	}
	/**
	 * Same flow as main, with a different product code and the separator banner printed first.
	 */
	public void testProduct(){
		 testSeparator();
		 ProductService p=new ProductService(0);
		 Product product=p.getProductByCode("item-001");
		 System.out.println("Received Product is "+product);
		 System.out.println(product!=null ? product.getCategory() : null);
		 if(product!=null && product.getId()>0 && p.getProductById(product.getId()).equals(product))
			 System.out.println("Successfully searched product ");
		 else{
			 System.out.println("failed product get");
		 }
	}
	/**
	 * Prints a banner naming the calling method so each check's output is easy to find in the
	 * console.
	 */
	public void testSeparator(){
		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
		// index 2 is the test method that called this one
		StackTraceElement element = stacktrace[2];
		System.out.println("\n\n#######################"+element.getMethodName()+"#######################\n\n");
	}
}
