<#assign min = 99><#assign max = 0><#list 1..1000 as i><#assign r = mathUtilTool.random(1, 6)><#if r < min><#assign min = r></#if><#if r gt max><#assign max = r></#if></#list>${min}..${max}
