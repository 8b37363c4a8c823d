/*
 * 表格回调：以AJAX提交表格操作(新增、删除)的表单。返回表格XML时显示其中的错误信息，再回到当前页；
 * 返回页面时(如新增的代码已存在)显示该页面。
 */
function gridPost(form, backUrl) {
	var data = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.name) {
			data.push(encodeURIComponent(e.name) + "=" + encodeURIComponent(e.value));
		}
	}
	var xhr = new XMLHttpRequest();
	xhr.open("POST", form.action, false);
	xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	xhr.send(data.join("&"));
	var grid = xhr.responseXML && xhr.responseXML.getElementsByTagName("grid")[0];
	if (!grid) {
		document.open();
		document.write(xhr.responseText);
		document.close();
		return false;
	}
	var error = grid.getElementsByTagName("error")[0];
	if (error && error.textContent) {
		alert(error.textContent);
	}
	location.href = backUrl;
	return false;
}
