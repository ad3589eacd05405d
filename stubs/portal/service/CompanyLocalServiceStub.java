/*
 * Stand-in for the portal's CompanyLocalService: the data file's company.
 */
package portal.service;

import com.liferay.portal.kernel.exception.NoSuchCompanyException;
import com.liferay.portal.kernel.model.Company;

import portal.Data;

/**
 * Looks companies up among the data file's models by id.
 */
public class CompanyLocalServiceStub {

	public Company fetchCompany(long companyId) {
		return Data.stream(Company.class).filter(company -> company.getCompanyId() == companyId).findFirst().orElse(null);
	}

	public Company getCompany(long companyId) throws NoSuchCompanyException {
		Company company = fetchCompany(companyId);

		if (company == null) {
			throw new NoSuchCompanyException("No company " + companyId);
		}

		return company;
	}

}
