<#assign site = themeDisplay.getScopeGroup()><#assign plain = layoutTool.getLayoutByPlid(120).getGroup()>
${groupTool.getPhone(site)}|${groupTool.getPhone(site, 1)}|${groupTool.getPhone(site, 5)}|${groupTool.getFax(site)}|${groupTool.getEmail(site)}|${groupTool.getWebsite(site)}|${groupTool.getAddress(site).getStreet1()}, ${groupTool.getAddress(site).getCity()}
${groupTool.getPhone(plain)}|${groupTool.getPhone(plain, 0)}|${groupTool.getFax(plain)}|${groupTool.getEmail(plain)}|${groupTool.getWebsite(plain)}|${(groupTool.getAddress(plain))???c}
