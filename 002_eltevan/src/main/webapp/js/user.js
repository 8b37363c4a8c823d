/*
 * 用户的新增、修改页面：提交前把勾选的角色、数据权限(复选框roleListBox、roleDPPDListBox)的编号
 * 以";"连接，填入UserAction读取的roleList、roleDPPDList。
 */
function joinChecked(form) {
	var names = ["roleList", "roleDPPDList"];
	for (var n = 0; n < names.length; n++) {
		var values = [];
		for (var i = 0; i < form.elements.length; i++) {
			var e = form.elements[i];
			if (e.name == names[n] + "Box" && e.checked) {
				values.push(e.value);
			}
		}
		if (form.elements[names[n]]) {
			form.elements[names[n]].value = values.join(";");
		}
	}
	return true;
}
