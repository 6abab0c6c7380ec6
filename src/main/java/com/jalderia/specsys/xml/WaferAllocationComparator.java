package com.jalderia.specsys.xml;

import com.jalderia.specsys.client.bl.SpecDiffService;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WaferAllocationComparator class -> Helper class to compare if a spec is relevant.
 *  The wafer allocation is checked.
 *  If value inside the new spec is higher than in the old spec it is relevant
 *
 */
public class WaferAllocationComparator {

	private static Logger logger = LoggerFactory.getLogger(WaferAllocationComparator.class);

	private static WaferAllocationComparator instance= new WaferAllocationComparator();
	
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------

	/**
	 * Returns if the new spec is relevant
	 * SpecDiffService.xmlCompareResult.NOTAVAILABLE returned by exception or non-XML spec
	 * @param oldSpec Submit Specification revision to check against
	 * @param newSpec Submit Specification revision to check
	 * @return NOTEQUAL if a wafer allocation count increased, EQUAL otherwise
	 */
	public static SpecDiffService.xmlCompareResult  compare(SubmitSpecRev oldSpec, SubmitSpecRev newSpec) throws Exception{

		// Both contents must be XML; otherwise the result is NOTAVAILABLE.
		if (XMLSpecToXML.isXML(newSpec.getContentAsByteArr())
				&& XMLSpecToXML.isXML(oldSpec.getContentAsByteArr()) ) {

			// Non-validating, with external entities and DTD loading off, so only the given bytes
			// are parsed.
			SAXBuilder saxBuilder = new SAXBuilder(false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document docNew;
			Document docOld;
			try{
				docNew = saxBuilder.build(new ByteArrayInputStream(newSpec.getContentAsByteArr()));
				docOld = saxBuilder.build(new ByteArrayInputStream(oldSpec.getContentAsByteArr()));

				// Elements are paired by position in document order, and the scan stops at the end
				// of the shorter document. A pair counts only if both elements are MUST, ATLEAST
				// or EXCLUDE.
				Iterator itNew = docNew.getRootElement().getDescendants(new ElementFilter());
				Iterator itOld = docOld.getRootElement().getDescendants(new ElementFilter());
				
				while (itNew.hasNext() && itOld.hasNext()){
					Element eNew = (Element)itNew.next();
					Element eOld = (Element)itOld.next();
					if (isWaferAllocation(eNew) && isWaferAllocation(eOld)){
						try{
							int wcNew = getWaferCount(eNew);
							int wcOld = getWaferCount(eOld);
							// Only an increase returns NOTEQUAL; an equal or lower count goes on
							// scanning.
							if (wcNew > wcOld)
								return SpecDiffService.xmlCompareResult.NOTEQUAL;
						}catch (NumberFormatException e){
							logger.warn("hasWaferAllocationChanged",e);
							return SpecDiffService.xmlCompareResult.NOTAVAILABLE;
						}
					}
				}
			
			} catch (Exception e) {
				logger.warn("hasWaferAllocationChanged",e);
				return SpecDiffService.xmlCompareResult.NOTAVAILABLE;
			} 			
		}else
			return SpecDiffService.xmlCompareResult.NOTAVAILABLE;

		return SpecDiffService.xmlCompareResult.EQUAL;
	}
	
	private static boolean isWaferAllocation(Element e){
		boolean res = false;
		if ("MUST".equals(e.getName())
				|| "ATLEAST".equals(e.getName())
				|| "EXCLUDE".equals(e.getName()))
			res = true;
		return res;
	}
	
	private static Integer getWaferCount(Element e) throws NumberFormatException{
		String value = e.getText();
		Integer waferCount;
		// A comma list counts its entries: "1,3,5" gives 3. Trailing empty entries are dropped by
		// split, so "1,2," gives 2. Any other text must parse as an integer: "12" gives 12, and
		// non-numeric text throws.
		if (value.contains(",")){
			waferCount = value.split(",").length;
		}else
			waferCount = Integer.valueOf(value);
		return waferCount;
	}

}
