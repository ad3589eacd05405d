<#assign url = "http://localhost:8080/web/sitio/inicio?a=1&b=2">
${httpTool.addParameter(url, "c", 3)}
${httpTool.setParameter(url, "a", "x y")}
${httpTool.getParameter(url, "b", false)}
${httpTool.removeParameter(url, "a")}
${httpTool.getDomain(url)}
${httpTool.protocolize(url, true)}
${httpTool.fixPath("/a/b/")}
<#list httpTool.getParameterMap("x=1&y=2&x=3") as k, v>${k}=${v?join(",")};</#list>
${httpTool.getCompleteURL(request)}
${httpTool.getProtocol(renderRequest)}
