/*
 * Integration tests that drive the NutsEUWS bean inside an embedded EJB container started once for
 * the whole class. Before each test the test instance is bound under "inject", so the container
 * fills the @EJB field. Database rows outlive single tests, so each test uses its own language
 * tag. Data comes from a temporary CSV file or direct add calls. Checks then go through the list,
 * detail, search and delete calls.
 */
package org.soltera.eunuts.wservice;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.soltera.eunuts.entity.NutsEU;

public class NutsEUWSTest {
	private static EJBContainer container;
	@EJB
	private NutsEUWS ws;

	@BeforeClass
	public static void start() {
		container = EJBContainer.createEJBContainer();
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	@Before
	public void inject() throws Exception {
		// Must run before any test touches ws, or the field is still null.
		container.getContext().bind("inject", this);
	}

	private String load(String szlang) throws Exception {
		File csv = File.createTempFile("nuts", ".csv");
		csv.deleteOnExit();
		// Four lines: two full rows, one blank line and one row with only a country. The tests
		// expect only DE1 and AT1 to be stored.
		Files.write(csv.toPath(), "DE1;Germany;Baden;Stuttgart;Boeblingen\n\nFR1;France\nAT1;Austria;Ost;Wien;Wien Stadt\n".getBytes());
		return ws.LoadCsvOnDB(csv.getPath(), szlang);
	}

	private static String codes(List<NutsEU> list) {
		return list.stream().map(NutsEU::getCode).collect(Collectors.joining(","));
	}

	@Test
	public void loadsCsvOrTellsMissingFile() throws Exception {
		assertEquals("OK", load("l1"));
		assertEquals(2, ws.GetAllNutsCodes("l1").size());
		assertEquals("Error on Open File", ws.LoadFileCC("no-such.csv", "l1"));
		File outside = new File("target/nuts.csv").getAbsoluteFile();
		Files.write(outside.toPath(), "BE2;Belgium;Vlaams;Antwerpen;Mechelen\n".getBytes());
		// The file exists, yet the assertion still expects the open error for this absolute path.
		assertEquals("Error on Open File", ws.LoadFileCC(outside.getPath(), "l1"));
	}

	@Test
	public void listsOneLanguageOrderedByCode() throws Exception {
		load("l2");
		ws.AddNutsCode("BE2", "Belgium", "Vlaams", "Antwerpen", "Mechelen", "l2b");
		// The row under "l2b" must not leak into "l2", and AT1 sorts before DE1.
		assertEquals("AT1,DE1", codes(ws.GetAllNutsCodes("l2")));
	}

	@Test
	public void givesDetailsOfOneCode() throws Exception {
		load("l3");
		List<NutsEU> list = ws.GetDetailsForNutsCode("AT1", "l3");
		assertEquals(1, list.size());
		NutsEU nuts = list.get(0);
		assertEquals("Austria Ost Wien Wien Stadt", nuts.getCountry() + " " + nuts.getLevel1() + " " + nuts.getLevel2() + " " + nuts.getLevel3());
	}

	@Test
	public void searchesByPartOfCountry() throws Exception {
		load("l4");
		// "erma" matches inside "Germany", so only DE1 comes back.
		assertEquals("DE1", codes(ws.SearchForNutsCodes("erma", "l4")));
	}

	@Test
	public void addsCodeWithMissingOrShortFieldsAsQuestionMark() {
		// The one-character "X" and the null value both end up as "?", while "Paris" is kept as
		// given.
		assertEquals("Nuts Code Added", ws.AddNutsCode("FR1", "France", "X", null, "Paris", "l5"));
		NutsEU nuts = ws.GetDetailsForNutsCode("FR1", "l5").get(0);
		assertEquals("France ? ? Paris", nuts.getCountry() + " " + nuts.getLevel1() + " " + nuts.getLevel2() + " " + nuts.getLevel3());
	}

	@Test
	public void deletesOneLanguage() throws Exception {
		load("l6");
		load("l7");
		// Only "l6" rows go; the "l7" rows loaded from the same file remain.
		assertEquals("success", ws.DeleteCodeForLang("l6"));
		assertEquals(0, ws.GetAllNutsCodes("l6").size());
		assertEquals(2, ws.GetAllNutsCodes("l7").size());
	}
}
