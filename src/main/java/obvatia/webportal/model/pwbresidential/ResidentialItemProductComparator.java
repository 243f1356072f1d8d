/*
 * Sorts residential item DTOs for display, first by product description and then by primary ID,
 * both compared without regard to case.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders residential items by product description, then by ID code; labels without a product come first.
 */
public class ResidentialItemProductComparator implements Comparator<DTOUniqueResidentialItemWeb>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(DTOUniqueResidentialItemWeb o1, DTOUniqueResidentialItemWeb o2) {
		int byProduct = compareNullsFirst(o1.getProductDesc(), o2.getProductDesc());
		return byProduct != 0 ? byProduct : compareNullsFirst(o1.getPrimaryID(), o2.getPrimaryID());
	}

	private static int compareNullsFirst(String s1, String s2) {
		if (s1 == null) {
			return s2 == null ? 0 : -1;
		}
		// A null sorts before any string, and two nulls are equal; "shirt" against "Shirt" gives
		// 0, so the primary ID decides the order.
		return s2 == null ? 1 : s1.compareToIgnoreCase(s2);
	}
}
