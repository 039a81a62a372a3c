/*
 * Exposes SendxmlService queries and actions under /sendxml for GET or POST, allows cross-origin
 * calls on every endpoint, and returns the service's String results unchanged.
 */
package com.renribex.controller;

import com.renribex.pojo.CallOther;
import com.renribex.service.SendxmlService;

import org.dom4j.DocumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

//用来返回sendxm服务中的数据
@RestController
@RequestMapping(value = "/sendxml", method = { RequestMethod.GET, RequestMethod.POST})
public class SendxmlController {

	//引入字典报文xm数据的service
	@Autowired
	private SendxmlService sendxmlService;

	@CrossOrigin
	@RequestMapping(value = "/queryAllext")
	@ResponseBody
	public String queryAllext () throws DocumentException {
		// queryAllext runs twice per request, once for this log line and once for the returned
		// value.
		System.out.println("获得的结果是" + sendxmlService.queryAllext());
		return sendxmlService.queryAllext();
	}
	@CrossOrigin
	@RequestMapping(value = "/callother")
	@ResponseBody
	public String callother (@RequestBody CallOther callinfo) {
		// The JSON body is bound to CallOther, and only its two id fields are passed on.
		return sendxmlService.callother(callinfo.getId1(), callinfo.getId2());
	}

	@CrossOrigin
	@RequestMapping(value = "/clearOne")
	@ResponseBody
	public String clearOne  (@RequestBody String id) {
		// A raw body such as 205= becomes 205; every = in the body is removed, not only a trailing
		// one.
		String id1 = id.replace("=", "");
		System.out.println("输出id看下" + id1);
		return sendxmlService.clearOne(id1);
	}
	@CrossOrigin
	@RequestMapping(value = "/queryOneext")
	@ResponseBody
	public String queryOneext (String id) {
		// id is bound from the request parameter of the same name and is null when absent; the
		// service is again called once for logging and once for the result.
		System.out.println("获得的结果是" + sendxmlService.queryOneext(id));
		return sendxmlService.queryOneext(id);
	}

	@CrossOrigin
	@RequestMapping(value = "/queryOnevistor")
	@ResponseBody
	public  String queryOnevistor (String id) throws DocumentException {
		System.out.println("获得的结果是" + sendxmlService.queryOnevistor(id));
		return sendxmlService.queryOnevistor(id);
	}
}
