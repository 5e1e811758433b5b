/*
 * Exposes a stateless web service that loads semicolon-separated NutsEU records from a CSV file
 * into the database and reads them back by language. LoadCsvOnDB delegates to LoadFileCC, which
 * reads the file line by line, splits each line into five fields and passes each record to
 * AddNutsCode, which persists one NutsEU. Every database method opens its own EntityManager from
 * the injected factory and closes it before returning. Outcomes are reported as status strings
 * rather than thrown exceptions.
 */
package org.soltera.eunuts.wservice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.ejb.Stateless;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;
import javax.transaction.UserTransaction;

import org.soltera.eunuts.entity.NutsEU;

@WebService
@Stateless
public class NutsEUWS {
	private UserTransaction utx;
	@PersistenceUnit(unitName = "NutsPU")
	private EntityManagerFactory emf;
	/**
	 * Holds the reader opened by LoadFileCC, so the read loop and the later close step use the
	 * same reader.
	 */
	protected BufferedReader in;

	private EntityManager getEntityManager() {
		return emf.createEntityManager();
	}

	public String LoadCsvOnDB( String szPath, String szlang)
	{
		return LoadFileCC(szPath,szlang);
	}
	
	public String LoadFileCC(String szPath, String szlang)
	{
		String line;
		String code="";
		String country="";
		String level1="";
		String level2="";
		String level3="";
		
			try {
				// The base directory comes from the nuts.csv.dir system property, falling back to
				// the JVM temp directory, and is made absolute and normalized so the prefix check
				// below compares like with like.
				Path dir = Paths.get(System.getProperty("nuts.csv.dir", System.getProperty("java.io.tmpdir"))).toAbsolutePath().normalize();
				Path file = dir.resolve(szPath).normalize();
				// szPath is resolved against the base and normalized, so a value like "../x.csv"
				// lands outside dir and is rejected with the same message as a missing file.
				if (!file.startsWith(dir)) return "Error on Open File";
				in = new BufferedReader(new FileReader( file.toFile()));
				line =null;
				try {
					while ((line = in.readLine()) != null) {

							// each record: code;country;level1;level2;level3, other lines are skipped
							int sep1 = line.indexOf(";",0);
							// For "DE1;Germany;A;B;C" the separators fall at 3, 11, 13 and 15,
							// giving the fields DE1, Germany, A, B and C; any extra semicolons
							// stay inside level3.
							int sep2 = line.indexOf(";",sep1+1);
							int sep3 = line.indexOf(";",sep2+1);
							int sep4 = line.indexOf(";",sep3+1);
							if (sep1 < 0 || sep2 < 0 || sep3 < 0 || sep4 < 0) continue;
								
							code = line.substring(0,sep1);
							country = line.substring(sep1+1,sep2);
							level1 = line.substring(sep2+1,sep3);
							level2 = line.substring(sep3+1,sep4);
							level3 = line.substring(sep4+1,line.length());
							
			              	// The status returned by AddNutsCode is ignored, so the load goes on
			              	// to the next line whatever that call returns.
			              	AddNutsCode( code,  country,  level1,  level2, level3,  szlang);
					}
				} catch (IOException e) {
					// The reader is closed here because the early return skips the close step
					// further down.
					try { in.close(); } catch (IOException ex) {}
					return "Error on read CSV File";
				}
			} catch (FileNotFoundException ex) 
			{
				return "Error on Open File";
			}
			try {
				in.close();
			} catch (IOException ex) 
			{
				return "Error on Close File";
			}
			return "OK";
	} 	
	public List<NutsEU> GetAllNutsCodes(String szlang)
	{
		assert(emf != null);
		EntityManager em = null;
		em = emf.createEntityManager();
     	// Results are sorted by code.
     	List<NutsEU> NutsCodeList = em.createQuery("select object(o) from NutsEU as o where o.languagenuts=:uv order by o.code")
		.setParameter("uv", szlang).getResultList();
		em.close();
		return NutsCodeList;
	}

	public String DeleteCodeForLang( String szlang)
	{
		assert(emf != null);
		EntityManager em = null;
		em = emf.createEntityManager();
		// Loads every row for the language and removes each one through the same EntityManager; it
		// returns "success" even when no rows match.
		List<NutsEU> dList=em.createQuery("select c from NutsEU c where c.languagenuts=:uv").setParameter("uv", szlang).getResultList();
		 for (int i = 0; i < dList.size(); i++){
        	 NutsEU deleted =  dList.get(i) ;
        	 em.remove(deleted);
		 	}
		 em.close();
	     return "success";
	 }

	public List<NutsEU> GetDetailsForNutsCode(String szCode, String szlang)
	{
		assert(emf != null);
		EntityManager em = null;
		em = emf.createEntityManager();
     	List<NutsEU> NutsCodeList = em.createQuery("select object(o) from NutsEU as o where o.code=:Uservar and o.languagenuts=:uv")
		.setParameter("Uservar", szCode).setParameter("uv", szlang).getResultList();
		em.close();
		return NutsCodeList;
	}
	
	public List<NutsEU> SearchForNutsCodes(String szCountry, String szlang)
	{
		assert(emf != null);
		String szQuery="";
		szQuery="select object(o) from NutsEU as o where o.country LIKE :pattern and o.languagenuts=:uv";
		EntityManager em = null;
		em = emf.createEntityManager();
     	List<NutsEU> NutsCodeList = em.createQuery(szQuery)
		.setParameter("pattern", "%" + szCountry + "%").setParameter("uv", szlang).getResultList();
		em.close();
		return NutsCodeList;
	}

    public String AddNutsCode(String NUTSCode, String NUTSCountry, String L1, String L2, String L3, String szlang)
    {
  	  EntityManager em=null;
  	  em = emf.createEntityManager();
  	  NutsEU pNutsCode = new NutsEU();
  	  if (NUTSCode==null) NUTSCode="?";
  	  if (NUTSCountry==null) NUTSCountry="?"; 
  	  if (L1==null) L1="?"; 
  	  if (L2==null) L2="?";
  	  if (L3==null) L3="?";

  	  	if( NUTSCode.length()<2) NUTSCode="?";
	  if( NUTSCountry.length()<2) NUTSCountry="?";
	  if(L1.length()<2) L1="?";
	  if(L2.length()<2) L2="?";
	  if(L3.length()<2) L3="?";
pNutsCode.setCode(NUTSCode);
 pNutsCode.setCountry(NUTSCountry);
 pNutsCode.setLevel1(L1);
 pNutsCode.setLevel2(L2);
 pNutsCode.setLevel3(L3);
 pNutsCode.setLanguagenuts(szlang);
 try
  {
  // Any exception from persist is turned into an error string, and the finally block closes the
  // EntityManager on both paths.
  em.persist(pNutsCode);
  return "Nuts Code Added";
  }
  catch(Exception e)
  {
   return "Error on Add Nuts Code - Platform Error";
 }
 finally
 {
  em.close();
 }

}
    
    }
