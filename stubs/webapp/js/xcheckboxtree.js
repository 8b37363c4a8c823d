/*
 * Stand-in for the WebFX xloadtree check-box tree (the LeafCheckBoxLoadTreeItem items of the
 * role's rights tree), which cannot be had here. It draws the tree as nested lists: each function
 * with a check box and its check type, "1" this function only or "2" with its sub-functions. A
 * checked box posts functionid=checkType; the radios are named "checkbox..." so that
 * RoleAction.saveFunctionList skips them.
 *   var tree = new LeafCheckBoxTree(text);
 *   tree.add(new LeafCheckBoxLoadTreeItem(text, src, action, parent, icon, openIcon, checkType, id));
 *   document.write(tree);
 * An item with src loads its children from it (functionTreeServlet) when it is drawn, so every
 * level is on the page and posted:
 *   <tree><tree text="title" id="functionid" checkType="0|1|2" src="..."/>...</tree>
 */
function LeafCheckBoxLoadTreeItem(text, src, action, parent, icon, openIcon, checkType, id) {
	this.text = text;
	this.src = src;
	this.checkType = String(checkType);
	this.id = id;
	this.childNodes = [];
}

LeafCheckBoxLoadTreeItem.prototype.add = function (item) {
	this.childNodes.push(item);
	return item;
};

LeafCheckBoxLoadTreeItem.prototype.escape = function (s) {
	return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;").replace(/'/g, "&#39;");
};

// the children, from the XML that src answers
LeafCheckBoxLoadTreeItem.prototype.load = function () {
	var xhr = new XMLHttpRequest();
	xhr.open("GET", this.src, false);
	xhr.send(null);
	var nodes = xhr.responseXML ? xhr.responseXML.documentElement.childNodes : [];
	for (var i = 0; i < nodes.length; i++) {
		var e = nodes[i];
		if (e.nodeName == "tree") {
			this.add(new LeafCheckBoxLoadTreeItem(e.getAttribute("text"), e.getAttribute("src"), null, this, null, null,
				e.getAttribute("checkType"), e.getAttribute("id")));
		}
	}
};

LeafCheckBoxLoadTreeItem.prototype.childrenHtml = function () {
	var html = "";
	for (var i = 0; i < this.childNodes.length; i++) {
		html += this.childNodes[i].toString();
	}
	return html ? "<ul>" + html + "</ul>" : "";
};

LeafCheckBoxLoadTreeItem.prototype.radio = function (value, label) {
	var id = this.escape(this.id);
	var type = this.checkType == "2" ? "2" : "1";
	return "<label><input type=\"radio\" name=\"checkbox_" + id + "\" value=\"" + value + "\"" + (type == value ? " checked" : "")
		+ " onclick=\"this.form.elements.namedItem('" + id + "').value=this.value\">" + label + "</label>";
};

LeafCheckBoxLoadTreeItem.prototype.toString = function () {
	if (this.src && this.childNodes.length == 0) {
		this.load();
	}
	var id = this.escape(this.id);
	return "<li><label><input type=\"checkbox\" name=\"" + id + "\" value=\"" + (this.checkType == "2" ? "2" : "1") + "\""
		+ (this.checkType == "1" || this.checkType == "2" ? " checked" : "") + ">" + this.escape(this.text) + "</label> "
		+ this.radio("1", "本功能") + " " + this.radio("2", "含下级功能") + this.childrenHtml() + "</li>";
};

function LeafCheckBoxTree(text) {
	this.text = text;
	this.childNodes = [];
}

LeafCheckBoxTree.prototype = new LeafCheckBoxLoadTreeItem();

LeafCheckBoxTree.prototype.toString = function () {
	return "<ul class=\"webfx-tree\"><li>" + this.escape(this.text) + this.childrenHtml() + "</li></ul>";
};
